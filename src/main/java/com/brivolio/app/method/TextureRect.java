package com.brivolio.app.method;

/**
 * A textured rectangle; BallRenderer only names it by a field and draws none.
 */
public class TextureRect {
}
