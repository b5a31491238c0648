/*
 * Declares an empty public class with no fields or methods.
 */
package com.albelor.rupiah;

public class DataBindingTriggerClass {}
