package com.leanplum.messagetemplates;

/**
 * Holds a static default for MessageTemplate; the template is passed explicitly.
 */
public final class MessageTemplate$_CC {
  /** Default for whether to wait for files and variables; always false. */
  public static boolean $default$waitFilesAndVariables(MessageTemplate mt) {
    return false;
  }
}
