package kr.ralnerex.note;

/**
 * Type of GuestUploadDialog's unused dpb field. No member of it is called.
 */
public class DemoProgressBar {
}
