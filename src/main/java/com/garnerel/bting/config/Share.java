/*
 * Empty public class with no fields, constructors or methods declared.
 */
package com.garnerel.bting.config;

public class Share {
	
}
