/*
 * Declares LoadingActivity as an empty class with no members.
 */
package com.fz.frxs;

public class LoadingActivity {}
