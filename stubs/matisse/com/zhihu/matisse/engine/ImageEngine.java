/*
 * Stand-in for com.zhihu.matisse.engine.ImageEngine of the Matisse image picker (not served).
 * The stand-in picker hands picking to the system's picker, which loads its own thumbnails, so
 * no loading member is called on an engine.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
