package org.eclipse.nebula.widgets.pgroup;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Stand-in for Nebula's PGroup (published only as p2): a titled container, here an SWT Group,
 * so setText shows the title and children are laid out inside it.
 */
public class PGroup extends Group {

	public PGroup(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
	}
}
