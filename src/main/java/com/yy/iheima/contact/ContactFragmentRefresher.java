/*
 * Runnable that calls reloadContactsIfNeeded on the held contact fragment when run.
 */
package com.yy.iheima.contact;

class ContactFragmentRefresher implements Runnable {
	final ContactFragment fragment;

	ContactFragmentRefresher(ContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.reloadContactsIfNeeded();
	}
}
