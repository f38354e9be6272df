package org.eclipse.swt.internal.win32;

/**
 * Stand-in for SWT's Windows-only OS (win32 fragment), with the one call NoteMainTray's event
 * loop makes. This machine has no Windows message queue: PeekMessage finds no message and the
 * loop goes on with SWT's own dispatch.
 */
public class OS {
	public static boolean PeekMessage(MSG lpMsg, long hWnd, int wMsgFilterMin, int wMsgFilterMax, int wRemoveMsg) {
		return false;
	}
}
