package com.rallarel.imageLib.Main;

/**
 * Type of MainActivity's imageProcessor field, which nothing creates or uses; it has no members.
 */
public class ImageProcessor {
}
