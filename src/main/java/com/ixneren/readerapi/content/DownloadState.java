package com.ixneren.readerapi.content;

/** How far a book's download is: chapters done (process) of all (max). */
public class DownloadState {
	private final int process;
	private final int max;

	public DownloadState(int process, int max) {
		this.process = process;
		this.max = max;
	}

	public int getProcess() {
		return process;
	}

	public int getMax() {
		return max;
	}
}
