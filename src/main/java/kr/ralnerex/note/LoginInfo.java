/*
 * Keeps the login name, password and two Y/N flags, and reads or writes them as KEY=value lines in
 * login.ini under the user profile folder, or under the working directory when USERPROFILE is
 * unset or empty. The password is stored XOR-masked with a fixed key and Base64-encoded, and only
 * when auto login is Y.
 */
package kr.ralnerex.note;

import java.io.File;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.StrUtil;

public class LoginInfo {
	
	private String login_name = "";
	private String login_pwd = "";
	private String auto_yn = "N";
	private String save_yn = "N";
	private int login_status;
	
	
	public LoginInfo(){
		
	}
	
	public void loadLoginInfo(){
		// Backslashes become forward slashes so the path joins with the "/" separators below.
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path))
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		else
			user_path = ".";
		
		String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/login.ini";
		
		File ff = new File(db_name);
		// Reset first, so a missing file or a missing USER_PASSWD entry leaves an empty password,
		// while the other fields keep their earlier values.
		login_pwd = "";
		if(ff.exists()){
			String all_line = StrUtil.readFileString(db_name);
			
			String[] arr_line = StrUtil.tokenFilter(all_line, "\n");
			String tmp_line;
			for(int zz=0; arr_line != null && zz < arr_line.length; zz++){
				tmp_line = arr_line[zz];
				
				String[] sub_arr = StrUtil.tokenFirstFilter(tmp_line, "=");
				// Lines without a value part and unknown keys are skipped.
				if(sub_arr != null && sub_arr.length > 1){
					if("USER_NAME".equals(sub_arr[0])){
						login_name = sub_arr[1];
					}else if("USER_PASSWD".equals(sub_arr[0])){
						
						byte[] arr_login = Base64Encoder.fromBase64String(sub_arr[1]);
						
						// Same key string as in saveLoginInfo; XOR with an identical key cancels
						// out, so the masking done on save is undone here.
						String key_str = "Base64Encoder.toBase64String(arr_login)";
						
						// XOR decodes arr_login in place
						StrUtil.XOR(key_str, arr_login); 
						
						// Uses the platform default charset, matching getBytes on save.
						String dec_data = new String(arr_login);
						
						login_pwd = dec_data;
					}else if("AUTO_YN".equals(sub_arr[0])){
						auto_yn = sub_arr[1];
					}else if("SAVE_YN".equals(sub_arr[0])){
						save_yn = sub_arr[1];
					}
				}
			}
		}
	}
	
	public void saveLoginInfo(){
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path))
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		else
			user_path = ".";
		
		// ini 저장 폴더 체크
		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		// Creates the ini folder on first save so the write has a target.
		if(!(ff_dir.exists())){
			ff_dir.mkdirs();
		}
		
		String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/login.ini";
		
		StringBuffer login_sb = new StringBuffer();
		login_sb.append("USER_NAME=" + login_name + "\r\n");
		// Without auto login, or with an empty password, an empty USER_PASSWD line is written.
		if("Y".equals(auto_yn)){
			if(!"".equals(login_pwd)){
				String key_str = "Base64Encoder.toBase64String(arr_login)";
				byte[] arr_login = login_pwd.getBytes();

				// XOR encodes arr_login in place
				StrUtil.XOR(key_str, arr_login);
				
				String enc_pwd = Base64Encoder.toBase64SessionKeyString(arr_login);
				
				login_sb.append("USER_PASSWD=" + enc_pwd + "\r\n");
			}else{
				login_sb.append("USER_PASSWD=\r\n");
			}
		}else{
			login_sb.append("USER_PASSWD=\r\n");
		}
		
		login_sb.append("AUTO_YN=" + auto_yn + "\r\n");
		login_sb.append("SAVE_YN=" + save_yn + "\r\n");
		
		StrUtil.writeFileString(db_name, login_sb.toString());
	}
	
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getLogin_pwd() {
		return login_pwd;
	}
	public void setLogin_pwd(String login_pwd) {
		this.login_pwd = login_pwd;
	}
	public String getAuto_yn() {
		return auto_yn;
	}
	public void setAuto_yn(String auto_yn) {
		this.auto_yn = auto_yn;
	}

	public int getLogin_status() {
		return login_status;
	}

	public void setLogin_status(int login_status) {
		this.login_status = login_status;
	}

	public String getSave_yn() {
		return save_yn;
	}

	public void setSave_yn(String save_yn) {
		this.save_yn = save_yn;
	}
}
