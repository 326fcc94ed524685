/*
 * Stand-in for the Umeng update service (com.umeng.update.UpdateResponse): the details of an
 * available update. This stand-in never has one, so it passes null.
 */
package com.umeng.update;

/**
 * Has no fields here, unlike Umeng's UpdateResponse, which carries the update's details such as
 * its version and update log.
 */
public class UpdateResponse {
}
