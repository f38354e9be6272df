/*
 * Pairs one memo with its office record and a sequence number to form the row element that
 * MemoOfficeInfoProvider casts and reads. A null office record shows as blank cells there.
 */
package kr.ralnerex.note;

public class MemoOffice {
	
	private MemoInfo memo_info;
	private OfficeInfo office_info;
	private long seq;
	
	public MemoInfo getMemo_info() {
		return memo_info;
	}
	public void setMemo_info(MemoInfo memo_info) {
		this.memo_info = memo_info;
	}
	public OfficeInfo getOffice_info() {
		return office_info;
	}
	public void setOffice_info(OfficeInfo office_info) {
		this.office_info = office_info;
	}
	public long getSeq() {
		return seq;
	}
	public void setSeq(long seq) {
		this.seq = seq;
	}
}
