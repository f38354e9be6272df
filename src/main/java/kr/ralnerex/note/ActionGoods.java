/*
 * JFace action that opens the goods-add form in a 1000x690 resizable shell owned by the active
 * shell. GoodsAddDialog receives the IOpenerGoods mother, the member info read from the opener's
 * NoteMainTray, and the fixed string "admin".
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionGoods extends Action {
	private IOfficeParent opener;
	/**
	 * Given to GoodsAddDialog as its first argument.
	 */
	private IOpenerGoods mother;
	public final static String ID = "kr.ralnerex.note.ActionGoods";

	public ActionGoods(IOfficeParent opener, IOpenerGoods mother) {
		this.opener = opener;
		this.mother = mother;
		setId(ID);
		setText("Add");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/goods3.png"));
	}

	@Override
	public void run() {
		createDialog();
	}

	public void runWithEvent(Event event) {
		createDialog();
	}

	private void createDialog() {
		Shell office_shell = new Shell(Display.getCurrent().getActiveShell(),
				SWT.SHELL_TRIM);

		// 사이즈 조절
		int width = 1000;
		int height = 690;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Placed 20 pixels above center: on 1920x1080 the corner lands at (460, 175).
		office_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		office_shell.setSize(width, height);
		// The opener only supplies member info here, and opener.getNoteMain() must not be null.
		GoodsAddDialog a_form = new GoodsAddDialog(mother, opener.getNoteMain().getMemberInfo(), "admin");

		a_form.createPartControl(office_shell);
		
		office_shell.open();
	}
}
