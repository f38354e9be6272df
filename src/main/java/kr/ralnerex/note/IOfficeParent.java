/*
 * Contract that bundles shared lookups (NoteMainTray, code hashtable, column group, member and SMS
 * number arrays, campaign status, categories and current shell) with requests to refresh the
 * table, tree or data, to get the next office, to map a CallInfo to an office and to send email.
 */
package kr.ralnerex.note;

import java.util.Hashtable;

import org.eclipse.swt.widgets.Shell;

public interface IOfficeParent {
	public NoteMainTray getNoteMain();
	public void refreshTable(OfficeInfo parent_info, String open_type, String mem_code); 
	public CategoryInfo getGuestCategory();
	public String[] getArrMember();
	public ColumnGroup getColumnGroup();
	public Hashtable<String, CodeInfo> getCodeHash();
	public void refreshTree();
	public OfficeInfo getNextOfficeInfo(OfficeInfo tmp_office);
	public Hashtable<String, int[]> getCampStatus();
	public OfficeInfo getOfficeInfoFromCallInfo(CallInfo call_info);
	public CategoryInfo getCurrentCategory();
	public Shell getCurrentShell();
	public void refreshData(String refresh_type);
	public String[] getSmsNumber();
	public void sendEmail(String mail_to);
}
