/*
 * Declares an abstract class with no fields, constructors or methods.
 */
package com.altania.e1.Balanca;

public abstract class BaseBalanca
{
	
}
