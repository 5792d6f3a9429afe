/*
 * Holds the package's C2D_MESSAGE permission name as a constant, so code can refer to it without
 * repeating the string.
 */
package com.norvolio.games.candyheros;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.norvolio.games.candyheros.permission.C2D_MESSAGE";
	}
}
