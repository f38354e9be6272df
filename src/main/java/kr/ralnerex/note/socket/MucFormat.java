/*
 * Fixed 524-byte binary record with twelve text fields at set offsets. readData fills the fields
 * from a received buffer, getData lays them out in a new buffer, and getString renders them for
 * logging. readData and getData walk the same sizes in the same order: 32, 4, 20, 20, 20, 40, 8,
 * 60, 60, 100, 100 and 60 bytes, which sum to 524. Changing one size in one method without the
 * other breaks the format.
 */
package kr.ralnerex.note.socket;

import kr.ralnerex.util.StrUtil;

public class MucFormat {
	private String protocol_id = "";
	private String version = "";
	private String command = "";
	private String sub_command = "";
	private String reply = "";
	private String err_msg = "";
	/**
	 * Not initialised explicitly, so it starts at 0; it travels as decimal text in an 8-byte slot.
	 */
	private long sequence_number;
	private String dial_string = "";
	private String display_name = "";
	private String call_id = "";
	private String sms_msg = "";
	private String sender_phone_number = "";

	/**
	 * Starts with a separator that has no line break, so the first field follows it on the same
	 * line.
	 */
	public String getString() {
		StringBuffer muc_sb = new StringBuffer();
		muc_sb.append("---------------------------");
		muc_sb.append("protocol_id:" + this.protocol_id + "\r\n");
		muc_sb.append("version:" + this.version + "\r\n");
		muc_sb.append("command:" + this.command + "\r\n");
		muc_sb.append("sub_command:" + this.sub_command + "\r\n");
		muc_sb.append("reply:" + this.reply + "\r\n");
		muc_sb.append("err_msg:" + this.err_msg + "\r\n");
		muc_sb.append("sequence_number:" + this.sequence_number + "\r\n");
		muc_sb.append("dial_string:" + this.dial_string + "\r\n");
		muc_sb.append("display_name:" + this.display_name + "\r\n");
		muc_sb.append("call_id:" + this.call_id + "\r\n");
		muc_sb.append("sms_msg:" + this.sms_msg + "\r\n");
		muc_sb.append("sender_phone_number:" + this.sender_phone_number + "\r\n");
		muc_sb.append("================================");

		return muc_sb.toString();
	}

	public void readData(byte[] recv_buf) {
		// Null buffers and buffers of any other length are ignored, and every field keeps its
		// previous value.
		if (recv_buf != null && recv_buf.length == 524) {
			int pointer = 0;
			int struct_size = 32;

			// protocol_id
			this.protocol_id = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Version
			struct_size = 4;
			// Offset 32; command, sub command and reply follow at 36, 56 and 76, each 20 bytes
			// long.
			this.version = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Command
			struct_size = 20;
			this.command = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Sub command
			struct_size = 20;
			this.sub_command = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Reply
			struct_size = 20;
			this.reply = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Err msg
			struct_size = 40;
			this.err_msg = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;

			// Sequence number
			struct_size = 8;
			// Offset 136: the slot holds text, which is parsed as a decimal long.
			String tmp_seq = StrUtil.readStruct(recv_buf, pointer, struct_size);

			try {
				// If the text does not parse, sequence_number keeps its earlier value rather than
				// resetting to 0.
				this.sequence_number = Long.parseLong(tmp_seq);
			} catch (Exception ex) {

			}
			pointer += struct_size;

			// Dial string
			struct_size = 60;
			// Offset 144; the display name follows at 204.
			this.dial_string = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Display name
			struct_size = 60;
			this.display_name = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Call id
			struct_size = 100;
			// Offset 264: the call id is read as plain text here, even though getData may write it
			// through writeMd5Struct.
			this.call_id = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Sms msg
			struct_size = 100;
			this.sms_msg = StrUtil.readStruct(recv_buf, pointer, struct_size);
			pointer += struct_size;
			// Sender phone number
			struct_size = 60;
			// Offset 464; 464 + 60 = 524, the end of the buffer.
			this.sender_phone_number = StrUtil.readStruct(recv_buf, pointer, struct_size);
		}
	}

	public byte[] getData() {
		// Always a fresh 524-byte array, filled slot by slot in the same order readData reads
		// them.
		byte[] send_buf = new byte[524];

		int pointer = 0;
		int struct_size = 32;

		// protocol_id
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.protocol_id);
		pointer += struct_size;
		// Version
		struct_size = 4;
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.version);
		pointer += struct_size;
		// Command
		struct_size = 20;
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.command);
		pointer += struct_size;
		// Sub command
		struct_size = 20;
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.sub_command);
		pointer += struct_size;
		// Reply
		struct_size = 20;
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.reply);
		pointer += struct_size;
		// Err msg
		struct_size = 40;
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.err_msg);
		pointer += struct_size;

		// Sequence number
		struct_size = 8;
		// Converted by string concatenation, so 42 becomes "42" before going into the 8-byte slot.
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.sequence_number + "");
		pointer += struct_size;

		// Dial string
		struct_size = 60;
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.dial_string);
		pointer += struct_size;
		// Display name
		struct_size = 60;
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.display_name);
		pointer += struct_size;
		// Call id: written as MD5 for a REGISTER request
		struct_size = 100;
		// Only a REGISTER command with a non-empty call id uses writeMd5Struct; every other case,
		// including REGISTER with an empty id, writes the call id as plain text.
		if ("REGISTER".equals(this.command) && !"".equals(this.call_id)) {// request register
			StrUtil.writeMd5Struct(send_buf, pointer, struct_size, this.call_id);
		} else {
			StrUtil.writeStruct(send_buf, pointer, struct_size, this.call_id);
		}
		pointer += struct_size;
		// Sms msg
		struct_size = 100;
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.sms_msg);
		pointer += struct_size;
		// Sender phone number
		struct_size = 60;
		// The last slot, at offset 464, fills the buffer exactly.
		StrUtil.writeStruct(send_buf, pointer, struct_size, this.sender_phone_number);

		return send_buf;
	}

	public String getProtocol_id() {
		return protocol_id;
	}

	public void setProtocol_id(String protocol_id) {
		this.protocol_id = protocol_id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getSub_command() {
		return sub_command;
	}

	public void setSub_command(String sub_command) {
		this.sub_command = sub_command;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getErr_msg() {
		return err_msg;
	}

	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}

	public long getSequence_number() {
		return sequence_number;
	}

	public void setSequence_number(long sequence_number) {
		this.sequence_number = sequence_number;
	}

	public String getDial_string() {
		return dial_string;
	}

	public void setDial_string(String dial_string) {
		this.dial_string = dial_string;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getCall_id() {
		return call_id;
	}

	public void setCall_id(String call_id) {
		this.call_id = call_id;
	}

	public String getSms_msg() {
		return sms_msg;
	}

	public void setSms_msg(String sms_msg) {
		this.sms_msg = sms_msg;
	}

	public String getSender_phone_number() {
		return sender_phone_number;
	}

	public void setSender_phone_number(String sender_phone_number) {
		this.sender_phone_number = sender_phone_number;
	}
}
