/*
 * Declares an empty class with no fields or methods.
 */
package com.dev.online.tracker;

public class ReadCallLog {}
