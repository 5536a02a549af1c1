/*
 * Runnable that calls notifyDataSetChanged on the adapter owning a LoadContactsTask.
 */
package com.yy.iheima.contact;

class NotifyDataChangedTask implements Runnable {
	final LoadContactsTask task;

	NotifyDataChangedTask(LoadContactsTask task ) {
		this.task = task;
	}

	@Override
	public void run() {
		task.owner.notifyDataSetChanged();
	}
}
