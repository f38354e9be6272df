/*
 * JFace action that ends the program through NoteMainTray.exitProgram. It asks for confirmation
 * first when its flag is set; the flag comes from the constructor and can be overridden later with
 * setFlag.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class ActionExit extends Action {

	public final static String ID = "com.mellevia.recoder.ExitAction";
	private NoteMainTray mother;// 메인을 갖고 있는 클래스

	/**
	 * When true, exit waits for the user to confirm; when false, exitProgram is called at once.
	 */
	private boolean backup_blan;

	public ActionExit(NoteMainTray mother, boolean backup_blan) {
		setId(ID);
		setText("Exit");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/exit3.png"));
		this.mother = mother;
		this.backup_blan = backup_blan;
	}

	// 상태값 강제 변경처리
	public void setFlag(boolean popup_blan) {
		backup_blan = popup_blan;
	}

	@Override
	public void run() {
		openDialog();
	}

	public void runWithEvent(Event event) {
		// Written to standard output on every event-driven trigger before the exit path runs.
		System.out.println("runWithEvent");
		openDialog();
	}

	private void openDialog() {
		if (backup_blan) {
			// openConfirm returns true only when the user presses OK, so cancelling or closing the
			// box leaves the program running.
			if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", "종료하시겠습니까?")) {
				mother.exitProgram();
			}
		} else {
			mother.exitProgram();
		}

	}

}
