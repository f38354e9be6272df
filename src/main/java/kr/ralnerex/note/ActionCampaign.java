/*
 * JFace action that opens the campaign-add form for a fixed category in its own top-level shell.
 * The column group, code hash and member info are pulled from the IOfficeParent each time the
 * action runs, not when it is constructed.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionCampaign extends Action {
	private IOfficeParent opener;
	/**
	 * Category given at construction and passed to every CampaignAddDialog this action opens.
	 */
	private CategoryInfo cate_info;
	public final static String ID = "kr.ralnerex.note.ActionCampaign";

	public ActionCampaign(IOfficeParent opener, CategoryInfo cate_info) {
		this.opener = opener;
		this.cate_info = cate_info;
		setId(ID);
		setText("Add");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/camp3.png"));
	}

	@Override
	public void run() {
		createDialog();
	}

	public void runWithEvent(Event event) {
		createDialog();
	}

	private void createDialog() {
		// A null Display makes SWT use the current or default display, so this shell is top-level
		// rather than owned by the active shell.
		Shell office_shell = new Shell((Display) null, SWT.SHELL_TRIM);

		// 사이즈 조절
		int width = 800;
		int height = 690;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Placed 20 pixels above center: on 1920x1080 the 800x690 shell lands at (560, 175).
		office_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		office_shell.setSize(width, height);
		// opener.getNoteMain() must return non-null here, since getMemberInfo is called directly
		// on its result.
		CampaignAddDialog a_form = new CampaignAddDialog(opener, opener.getColumnGroup(), opener.getCodeHash(), cate_info, opener.getNoteMain().getMemberInfo());

		a_form.createPartControl(office_shell);

		office_shell.open();
	}
}
