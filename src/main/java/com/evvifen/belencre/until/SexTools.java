/*
 * Declares SexTools as an empty public class with no members at all.
 */
package com.evvifen.belencre.until;

public class SexTools {

}
