package com.obrifen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated from the app manifest. Change the permission there; edits here are overwritten on
     * build.
     */
    public static final String JPUSH_MESSAGE="com.obrifen.permission.JPUSH_MESSAGE";
  }
}
