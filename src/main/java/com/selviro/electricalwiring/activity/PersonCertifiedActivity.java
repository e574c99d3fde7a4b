/*
 * Declares an empty class in the activity package, without fields or methods.
 */
package com.selviro.electricalwiring.activity;

public class PersonCertifiedActivity {
}
