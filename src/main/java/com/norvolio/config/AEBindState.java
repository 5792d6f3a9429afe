/*
 * The steps of a bind, from unbound through binding to bound.
 */
package com.norvolio.config;

public enum AEBindState {
	UNBIND,
	BINDING,
	BINDED
}
