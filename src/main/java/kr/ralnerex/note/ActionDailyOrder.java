/*
 * JFace action tied to an IOfficeParent and shown with a gif icon. Both run and runWithEvent
 * forward to the private createDialog, so a menu selection and a widget event take the same path.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;

public class ActionDailyOrder extends Action {
	private IOfficeParent opener;

	public final static String ID = "com.mellevia.crm.ActionMember";

	public ActionDailyOrder(IOfficeParent opener) {
		this.opener = opener;
		setId(ID);
		setText("ActionFast");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/fast2.gif"));
	}

	@Override
	public void run() {
		createDialog();
	}

	public void runWithEvent(Event event) {
		createDialog();
	}

	private void createDialog() {

	}
}
