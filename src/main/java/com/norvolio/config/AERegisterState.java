/*
 * The steps of a registration, from unregistered through registering to registered.
 */
package com.norvolio.config;

public enum AERegisterState {
	UNREGISTER,
	REGISTERING,
	REGISTERED
}
