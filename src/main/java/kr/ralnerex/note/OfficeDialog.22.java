package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.HttpUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {

	private IOfficeParent opener = null;
	private OfficeInfo office_info = null;
	private CallInfo call_info = null;
	private ColumnGroup column_group = null;
	private Shell office_shell = null;
	
	private Button btn_email = null;
	private Button btn_memo_submit = null;
	private Button btn_sale2 = null;
	
	private String cate_01_old = "";
	private String cate_02_old = "";
	private String phone_num_old = "";
	private String mobile_num_old = "";
	private String guest_note_old = "";
	
	private Text txt_alarm = null;
	private Button btn_alarm = null;
	private Text txt_resv_man = null;
	private Text txt_resv_day = null;
	private Button btn_resv_call = null;
	private Button btn_resv_common = null;
	private Button btn_resv_sms = null;
	private CCombo phone_resv_combo = null;
	
	private Button btn_common = null;
	private Button btn_exe = null;
	private Text text_memo = null;
	
	private TableViewer goods_viewer = null;
	private ArrayList<SaleInfo> goods_list = new ArrayList<SaleInfo>();
	
	private Text txt_delivery_name = null;
	private Text txt_order_post_code = null;
	private Text txt_order_post_addr = null;
	private Text txt_order_post_desc = null;
	private Text txt_order_delivery_memo = null;
	private Text txt_pay_name = null;
	private Text txt_pay_bank = null;
	private Text txt_order_memo = null;
	
	private Text txt_sms_contents = null;
	private Text txt_sms_recv = null;
	private Composite phone_comp = null;
	
	private Label photo = null;
	
	private String photo_name = "";
	private void getPhotoFromThread(final long guest_idx) {
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_photo_select.jsp").toString();
		String param = new StringBuilder("?guest_idx=").append(guest_idx).toString();
		String xml_data = HttpUtil.getHttpRequest(new StringBuilder(req_path).append(param).toString());
		
		System.out.println(new StringBuilder("req_path:").append(req_path).append(" param:").append(param).toString());
		System.out.println(new StringBuilder("xml_data:").append(xml_data).toString());
		
		if(xml_data != null && xml_data.indexOf("<guest_idx>") > 0) {
			StrUtil.getXmlData(xml_data, "guest_idx");
			System.out.println(new StringBuilder("photo guest_idx:").append(guest_idx).toString());
			String photo_base64 = StrUtil.getXmlData(xml_data, "photo");
			if(!"".equals(photo_base64)) {
				byte[] arr_png = Base64Encoder.fromBase64String(photo_base64);
				System.out.println(new StringBuilder("photo guest_idx 00:").append(guest_idx).toString());
				final BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(arr_png));
				try {
					Display tmp_display = office_shell.getDisplay();
					photo_name = new StringBuilder().append(guest_idx).append(".png").toString();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								ImageData img_data = new ImageData(bis);
								Image photo_new = new Image(office_shell.getDisplay(), img_data);
								Image photo_img = resizePhoto(photo_new, 155, 195);
								if(photo != null) {
									photo.setImage(photo_img);
								}
							}
						});
					}
				} catch(Exception e1) {
					System.out.println(new StringBuilder("e1:").append(e1).toString());
				}
			}
		}
	}
	
	private void uploadPhoto(final String req_mode, final long guest_idx, final byte[] arr_data) {
		Thread t = new Thread() {
			public void run() {
				uploadPhotoFromThread(req_mode, guest_idx, arr_data);
			}
		};
		t.start();
	}
	
	private void uploadPhotoFromThread(final String req_mode, final long guest_idx, final byte[] arr_data) {
		final String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_photo_update.jsp").toString();
		String param = new StringBuilder("req_mode=").append(req_mode).append("&guest_idx=").append(guest_idx).toString();
		if(arr_data != null) {
			param = new StringBuilder(param).append("&photo=").append(Base64Encoder.toBase64SessionKeyString(arr_data)).toString();
		}
		System.out.println(new StringBuilder("req_path:").append(req_path).toString());
		System.out.println(new StringBuilder("param:").append(param).toString());
		String xml_data = HttpUtil.getHttpRequest(req_path, param);
		System.out.println(new StringBuilder("xml_data:").append(xml_data).toString());
		xml_data.indexOf("<guest_idx>");
	}
	
	private void clearRightOrder() {
		try {
			goods_list.clear();
			goods_viewer.setInput(null);
			txt_delivery_name.setText("");
			txt_order_post_code.setText("");
			txt_order_post_addr.setText("");
			txt_order_post_desc.setText("");
			txt_order_delivery_memo.setText("");
			txt_pay_name.setText("");
			txt_pay_bank.setText("");
			txt_order_memo.setText("");
		} catch(Exception e) {
		}
	}
	
	private void clearRightResv() {
		try {
			txt_alarm.setText("");
			btn_resv_call.setSelection(false);
			btn_resv_sms.setSelection(false);
			btn_resv_common.setSelection(true);
			btn_alarm.setSelection(false);
			if(txt_resv_man != null) {
				if(office_info != null)
					txt_resv_man.setText(office_info.getGuest_name());
				else
					txt_resv_man.setText("");
			}
			if(office_info != null && phone_resv_combo != null) {
				ArrayList<String> tmp_list = new ArrayList<String>();
				ColumnInfo col_info = column_group.getColumn("phone_num");
				if(col_info != null && "Y".equals(col_info.getUse_yn())) {
					String tmp_str = office_info.getColumn("phone_num");
					if(!"".equals(tmp_str)) {
						tmp_list.add(StrUtil.getPhoneNumber(tmp_str));
					}
				}
				col_info = column_group.getColumn("mobile_num");
				if(col_info != null && "Y".equals(col_info.getUse_yn())) {
					String tmp_str = office_info.getColumn("mobile_num");
					if(!"".equals(tmp_str)) {
						tmp_list.add(StrUtil.getPhoneNumber(tmp_str));
					}
				}
				if(!tmp_list.isEmpty()) {
					String[] arr_items = new String[tmp_list.size()];
					tmp_list.toArray(arr_items);
					phone_resv_combo.setItems(arr_items);
					phone_resv_combo.select(0);
				} else {
					String[] arr_items = new String[0];
					phone_resv_combo.setItems(arr_items);
					phone_resv_combo.select(0);
				}
			} else if(phone_resv_combo != null) {
				String[] arr_items = new String[0];
				phone_resv_combo.setItems(arr_items);
				phone_resv_combo.select(0);
			}
			if(txt_resv_day != null) {
				txt_resv_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd")); 
			}
		} catch(Exception e1) {
			System.out.println(new StringBuilder("el:").append(e1).toString());
		}	 
	}
	
	private void clearRightMemo() {
		try {
			if(text_memo != null) {
				text_memo.setText("");
			}
			if(btn_exe != null) {
				btn_exe.setSelection(false);
			}
			if(btn_common != null) {
				btn_common.setSelection(true);
			}
			memoTypeChanged(false);
			memoGubunDefault();
		} catch(Exception e) {
		}
	}
	
	private void clearRightSms() {
		try {
			if(txt_sms_recv != null) {
				txt_sms_recv.setText("");
			}
			if(txt_sms_contents != null) {
				txt_sms_contents.setText(""); 
			}
			TableUtil.colorWhite(txt_sms_contents);
			if(phone_comp != null) {
				Control[] arr_ctrl = phone_comp.getChildren();
				for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
					if(arr_ctrl[zz] instanceof Button) {
						Button btn = (Button)arr_ctrl[zz];
						btn.setSelection(false);	/* 전화번호 체크 해제 */
					}
				}
			}
		} catch(Exception e) {
		}
	}
	
	/* 고객 정보를 서버에 저장하고 목록을 갱신한다 */
	private void saveOfficeInfo(final OfficeInfo tmp_office_info) {
		String param = "guest_idx=";
		if(office_info != null) {
			param = new StringBuilder(param).append(office_info.getGuest_idx()).toString();
		}
		try {
			param = new StringBuilder(param).append("&cate_01=").append(URLEncoder.encode(tmp_office_info.getCate_01(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&cate_02=").append(URLEncoder.encode(tmp_office_info.getCate_02(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&guest_name=").append(URLEncoder.encode(tmp_office_info.getGuest_name(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&member_name=").append(URLEncoder.encode(tmp_office_info.getMember_name(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&phone_num=").append(URLEncoder.encode(tmp_office_info.getPhone_num(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&mobile_num=").append(URLEncoder.encode(tmp_office_info.getMobile_num(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&fax_num=").append(URLEncoder.encode(tmp_office_info.getFax_num(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&email_addr=").append(URLEncoder.encode(tmp_office_info.getEmail_addr(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&birth_day=").append(URLEncoder.encode(tmp_office_info.getBirth_day(), "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&info01=").append(URLEncoder.encode(tmp_office_info.getInfo01(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info02=").append(URLEncoder.encode(tmp_office_info.getInfo02(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info03=").append(URLEncoder.encode(tmp_office_info.getInfo03(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info04=").append(URLEncoder.encode(tmp_office_info.getInfo04(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info05=").append(URLEncoder.encode(tmp_office_info.getInfo05(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info06=").append(URLEncoder.encode(tmp_office_info.getInfo06(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info07=").append(URLEncoder.encode(tmp_office_info.getInfo07(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info08=").append(URLEncoder.encode(tmp_office_info.getInfo08(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info09=").append(URLEncoder.encode(tmp_office_info.getInfo09(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info10=").append(URLEncoder.encode(tmp_office_info.getInfo10(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info11=").append(URLEncoder.encode(tmp_office_info.getInfo11(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info12=").append(URLEncoder.encode(tmp_office_info.getInfo12(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info13=").append(URLEncoder.encode(tmp_office_info.getInfo13(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info14=").append(URLEncoder.encode(tmp_office_info.getInfo14(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info15=").append(URLEncoder.encode(tmp_office_info.getInfo15(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info16=").append(URLEncoder.encode(tmp_office_info.getInfo16(), "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&post_code=").append(URLEncoder.encode(tmp_office_info.getPost_code(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&post_addr=").append(URLEncoder.encode(tmp_office_info.getPost_addr(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&post_desc=").append(URLEncoder.encode(tmp_office_info.getPost_desc(), "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&post_code_office=").append(URLEncoder.encode(tmp_office_info.getPost_code_office(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&post_addr_office=").append(URLEncoder.encode(tmp_office_info.getPost_addr_office(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&post_desc_office=").append(URLEncoder.encode(tmp_office_info.getPost_desc_office(), "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&cate_01_old=").append(URLEncoder.encode(cate_01_old, "UTF-8")).toString();
			param = new StringBuilder(param).append("&cate_02_old=").append(URLEncoder.encode(cate_02_old, "UTF-8")).toString();
			param = new StringBuilder(param).append("&phone_num_old=").append(URLEncoder.encode(phone_num_old, "UTF-8")).toString();
			param = new StringBuilder(param).append("&mobile_num_old=").append(URLEncoder.encode(mobile_num_old, "UTF-8")).toString();
			param = new StringBuilder(param).append("&guest_note_old=").append(URLEncoder.encode(guest_note_old, "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&guest_note=").append(URLEncoder.encode(tmp_office_info.getGuest_note(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&admin_memo=").append(URLEncoder.encode(tmp_office_info.getAdmin_memo(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&admin_level=").append(URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8")).toString();
			
		} catch(Exception e) {
		}
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_update.jsp").toString();
		System.out.println(new StringBuilder("param:").append(param).toString());
		
		String rtn_data = "";
		if(param.indexOf("&guest_note") > 0) { /* guest_note까지 인코딩된 경우에만 전송 */
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int len = 8192;
			byte[] buf = null;
			System.out.println(new StringBuilder("req_path:").append(req_path).toString());
			try {
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream())); /* Output */
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0)
						baos.write(buf, 0, cur_num);
					else
						w_blan = false;
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			} catch(Exception e1) {
				System.out.println(new StringBuilder("e1:").append(e1).toString());
			}
			finally {
				try {
					if(bis != null)
						bis.close();
				} catch (Exception e1) {
				}
				try {
					if(baos != null)
						baos.close();
				} catch (Exception e1) {
				}
				try {
					if(bw != null)
						bw.close();
				} catch (Exception e1) {
				}
			}
		}
		try {
			if(rtn_data != null) {
				String str_office_idx = StrUtil.getXmlData(rtn_data, "guest_idx");
				long tmp_office_idx = 0;
				try {
					tmp_office_idx = Long.parseLong(str_office_idx);
				} catch(Exception e) {
				}
				if(tmp_office_idx > 0) {
					boolean up_blan = false;
					if(office_info != null && office_info.getGuest_idx() > 0) {
						/* 신규가 아닌 경우 */
						up_blan = true;
						office_info.cloneData(tmp_office_info);
					} else {
						/* 새로운 office_idx 부여 */
						office_info = tmp_office_info;
						office_info.setGuest_idx(tmp_office_idx);
						try {
							if(btn_memo_submit != null && !btn_memo_submit.isDisposed()) {
								btn_memo_submit.setEnabled(true);
								btn_sale2.setEnabled(true);
							}
						} catch(Exception e1) {
							System.out.println(new StringBuilder("btn_memo_submit e1:").append(e1).toString());
						}
					}

					boolean cate_change_blan = false;
					if(!cate_01_old.equals(office_info.getCate_01()) || !cate_02_old.equals(office_info.getCate_02()))
						cate_change_blan = true;
					
					cate_01_old = office_info.getCate_01();
					cate_02_old = office_info.getCate_02();
					phone_num_old = office_info.getPhone_num();
					mobile_num_old = office_info.getMobile_num();
					guest_note_old = office_info.getGuest_note();
					
					try {
						if(up_blan) {
							if(cate_change_blan)
								opener.refreshTable(office_info, "category", "");
							else
								opener.refreshTable(office_info, "update", "");
						} else {
							opener.refreshTable(office_info, "insert", "");
						}
						
						/* 콜 정보에 고객 정보 반영 */
						if(tmp_office_idx > 0 && call_info != null && office_info != null && office_info.getGuest_idx() > 0) {
							call_info.setGuest_idx(office_info.getGuest_idx());
							call_info.setGuest_name(office_info.getGuest_name());
							System.out.println(new StringBuilder("call_info.getGuest_name():").append(call_info.getGuest_name()).toString());
							saveCallInfo(call_info);
						}
						if(btn_email != null) {
							String email = office_info.getColumn("email_addr");
							if(!"".equals(email) && opener.getNoteMain().smtp_info != null)
								btn_email.setEnabled(true);
						}
						
					} catch(Exception e1) {
						System.out.println(new StringBuilder("opener.refreshTable e1:").append(e1).toString());
					}
					
					alertDialog("\uc800\uc7a5\ud558\uc600\uc2b5\ub2c8\ub2e4.");
				} else {
					alertMessage("\uc800\uc7a5\uc2e4\ud328");
				}
			} else {
				alertMessage("\uc800\uc7a5\uc2e4\ud328");
			}
		} catch(Exception e) {
		}
	}
}
