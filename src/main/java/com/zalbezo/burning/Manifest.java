/*
 * Holds the name of the app's push-message receive permission as a string constant.
 */
package com.zalbezo.burning;

public final class Manifest {
  public static final class permission {
    /**
     * 当前应用可以接收的推送消息
     */
    public static final String C2D_MESSAGE = "com.zalbezo.burning.permission.C2D_MESSAGE";
  }
}
