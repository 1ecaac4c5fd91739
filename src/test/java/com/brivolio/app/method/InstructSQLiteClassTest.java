/*
 * Checks the records that InstructSQLiteClass keeps per robot address. Insert creates a record
 * with default values, update rewrites only the address it is given, and select returns null for
 * an address that has no record.
 */
package com.brivolio.app.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivolio.app.entity.Instruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record stored per robot address. */
@RunWith(RobolectricTestRunner.class)
public class InstructSQLiteClassTest {

	private final InstructSQLiteClass records = new InstructSQLiteClass(RuntimeEnvironment.getApplication());

	@Test
	public void newAddressGetsTheDefaults() {
		records.InsertInstruct("00:00:00:00:00:01");
		Instruct instruct = records.SelectInstruct("00:00:00:00:00:01");
		// The order is style, red, green, blue, brightness, moving speed, rotating speed,
		// direction. Comparing as strings shows all eight values in one failure message.
		int[] expected = { 2, 0, 0, 0, 100, 90, 100, 0 };
		int[] actual = { instruct.getStyle(), instruct.getRed(), instruct.getGreen(), instruct.getBlue(),
				instruct.getBrightness(), instruct.getMovingSpeed(), instruct.getRotatingSpeed(), instruct.getDirection() };
		assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actual));
	}

	@Test
	public void updateChangesOnlyItsAddress() {
		records.InsertInstruct("00:00:00:00:00:01");
		records.InsertInstruct("00:00:00:00:00:02");
		Instruct instruct = records.SelectInstruct("00:00:00:00:00:02");
		instruct.setRed(9);
		instruct.setDirection(1);
		records.UpdateInstruct(instruct, "00:00:00:00:00:02");
		assertEquals(9, records.SelectInstruct("00:00:00:00:00:02").getRed());
		assertEquals(1, records.SelectInstruct("00:00:00:00:00:02").getDirection());
		assertEquals(0, records.SelectInstruct("00:00:00:00:00:01").getRed());
	}

	@Test
	public void unknownAddressHasNoRecordAndGetsNoneByUpdate() {
		assertNull(records.SelectInstruct("00:00:00:00:00:09"));
		// Update must not create a record for an unknown address.
		records.UpdateInstruct(new Instruct(), "00:00:00:00:00:09");
		assertNull(records.SelectInstruct("00:00:00:00:00:09"));
	}
}
