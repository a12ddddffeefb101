/*
 * BasicSource seeds a placeholder configuration entry per constant; configure ignores other keys.
 */
package com.lanveria.factory.resources;

public enum BasicAuthSourceDefinition {
	SOURCE,
	USER,
	PASSWORD;
}
