package org.eclipse.swt.internal.win32;

/**
 * Stand-in for SWT's Windows-only MSG (win32 fragment), with the fields NoteMainTray reads. This
 * machine has no Windows message queue, so OS.PeekMessage never fills it.
 */
public class MSG {
	public int message;
	public long wParam;
	public long lParam;
}
