package com.rallarel.imageLib.Main;

/**
 * Type of MainActivity's imageEditor field, which nothing creates or uses; it has no members.
 */
public class ImageEditor {
}
