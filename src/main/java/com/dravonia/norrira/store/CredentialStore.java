/*
 * Reads, writes and clears a set of saved credential strings.
 */
package com.dravonia.norrira.store;

public interface CredentialStore {
	public String[] read();

	public void write(String[] credentials);
	
	public void clearCredentials();

}
