package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost{
	
	private CrmDialog opener;

	private Shell office_shell;
	private TableViewer all_viewer;
	private CCombo order_status_combo;	
	private CCombo delivery_status_combo;
	private CCombo pay_combo;
	
	private Text txt_order_memo;
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	private Text txt_back_no;
	private Text txt_delivery_name;
	private Text txt_delivery_memo;
	private Text txt_post_code;
	private Text txt_post_addr;
	private Text txt_post_desc;
	private Text txt_pay_name;
	private Text txt_pay_bank;
	private Text txt_pay_date;
	private Text txt_payback_date;

	private Button btn_delivery_in;	
		
	private void orderUpdateButtonPressed(String req_mode ) { // 주문정보 수정	
		
		OrderInfo one_info = null;
		
		ISelection selection = all_viewer.getSelection();
		
		if ( selection != null && !selection.isEmpty() ) {
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if ( obj != null && obj instanceof OrderOffice ) {
				OrderOffice order_office = (OrderOffice)obj;
				if ( order_office.getOrder_info() != null ) {
					one_info = order_office.getOrder_info();
				} 
			} 
		}		
		
		if ( one_info == null ) {
			alertMessage("주문정보를 확인해주세요.");
			return;
		}
		
		String param = "order_no=" + one_info.getOrder_no();
		param += "&guest_idx=" + one_info.getGuest_idx();
		
		param += "&req_mode=" + req_mode;
		try {
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			if ( "post".equals(req_mode) ) {
				param += "&delivery_name=" + URLEncoder.encode(txt_delivery_name.getText().trim(), "UTF-8");
				param += "&post_code=" + URLEncoder.encode(txt_post_code.getText().trim(), "UTF-8");
				param += "&post_addr=" + URLEncoder.encode(txt_post_addr.getText().trim(), "UTF-8");
				param += "&post_desc=" + URLEncoder.encode(txt_post_desc.getText().trim(), "UTF-8");
				param += "&delivery_memo=" + URLEncoder.encode(txt_delivery_memo.getText().trim(), "UTF-8");
				
			} else if ( "memo".equals(req_mode) ) {
				param += "&order_memo=" + URLEncoder.encode(txt_order_memo.getText().trim(), "UTF-8");
				
			} else if ( "delivery".equals(req_mode) ) {
				param += "&delivery_office=" + URLEncoder.encode(txt_delivery_office.getText().trim(), "UTF-8");
				param += "&delivery_no=" + URLEncoder.encode(txt_delivery_no.getText().trim(), "UTF-8");
				
				param += "&delivery_status=" + URLEncoder.encode(one_info.getDelivery_status(), "UTF-8");
				
				param += "&back_no=" + URLEncoder.encode(txt_back_no.getText().trim(), "UTF-8");
				param += "&order_status=" + URLEncoder.encode(one_info.getOrder_status(), "UTF-8");
				
			} else if ( "delivery_status".equals(req_mode) ) {
				param += "&delivery_status=" + URLEncoder.encode(delivery_status_combo.getText(), "UTF-8");
				
			} else if ( "order_status".equals(req_mode) ) {
				param += "&order_status=" + URLEncoder.encode(order_status_combo.getText(), "UTF-8");			
				
			} else if ( "pay".equals(req_mode) ) {
				param += "&pay_method=" + URLEncoder.encode(pay_combo.getText().trim(), "UTF-8");			
				param += "&pay_name=" + URLEncoder.encode(txt_pay_name.getText().trim(), "UTF-8");
				param += "&pay_bank=" + URLEncoder.encode(txt_pay_bank.getText().trim(), "UTF-8");
				param += "&pay_date=" + URLEncoder.encode(txt_pay_date.getText().trim(), "UTF-8");
				
				param += "&payback_date=" + URLEncoder.encode(txt_payback_date.getText().trim(), "UTF-8");
				
				//입금일 유효성 체크
				String tmp_day = txt_pay_date.getText().trim();
				if ( "".equals(tmp_day) ) {
				} else {
					if ( !CalUtil.isValidDate(tmp_day, "yyyy-MM-dd") ) {
						alertMessage("입금일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
						return;
					}
				}
				
				//환불일 유효성 체크
				tmp_day = txt_payback_date.getText().trim();
				if ( "".equals(tmp_day) ) {
				} else {
					if ( !CalUtil.isValidDate(tmp_day, "yyyy-MM-dd") ) {
						alertMessage("환불일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
						return;
					}
				}				
				
			}			
		} catch(Exception e) {
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp";
		
		String rtn_data = "";		
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;	
		boolean w_blan = true;		
		byte[] buf = null;			
		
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

		    bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
		    conn.getResponseCode();
		        		    
		    bis = new BufferedInputStream(conn.getInputStream());
		    baos = new ByteArrayOutputStream();
		    
		    while ( true ) {
		    	if ( w_blan ) {
		    		buf = new byte[len];
		    		
		    		cur_num = bis.read(buf);
		    		
		    		if ( cur_num >= 0 ) {
		    			baos.write(buf, 0, cur_num);		    			
		    		} else {
		    			w_blan = false;
		    		}
		    		
		    	} else {
		    		break;
		    	}
		    }
		    
		    byte[] base_body = baos.toByteArray();
		    baos.close();
		    
		    rtn_data = new String(base_body, "UTF-8");
					
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {			
			try {
				if ( bis != null ) {
					bis.close();
				}
			} catch (Exception e2) {				
			}
			
			try {
				if ( baos != null ) {
					baos.close();
				}				
			} catch (Exception e2) {				
			}	
			
			try {
				if ( bw != null ) {
					bw.close();
				}				
			} catch (Exception e2) {				
			}			
		}				
		
		if ( rtn_data != null && rtn_data.indexOf("OK") >= 0 ) {	
						
			if ( "post".equals(req_mode) ) {
				
				one_info.setDelivery_name(txt_delivery_name.getText().trim());
				one_info.setPost_code(txt_post_code.getText().trim());
				one_info.setPost_addr(txt_post_addr.getText().trim());
				one_info.setPost_desc(txt_post_desc.getText().trim());
				one_info.setDelivery_memo(txt_delivery_memo.getText().trim());
				
			} else if ( "memo".equals(req_mode) ) {
				one_info.setOrder_memo(txt_order_memo.getText().trim());
				
			} else if ( "delivery".equals(req_mode) ) {
				one_info.setDelivery_office(txt_delivery_office.getText().trim());
				one_info.setDelivery_no(txt_delivery_no.getText().trim());
				one_info.setBack_no(txt_back_no.getText().trim());
				
				//송장번호 입력
				if ( "배송준비중".equals(one_info.getDelivery_status()) && !"".equals(one_info.getDelivery_no()) ) {
					one_info.setDelivery_status("배송중");
					
					int find_num = 0;
					String[] arr_item = delivery_status_combo.getItems();
					if ( arr_item != null ) {
						for ( int zz = 0; zz < arr_item.length; zz++ ) {
							if ( arr_item[zz].equals(one_info.getDelivery_status())) {
								find_num = zz;
								break;
							}
						}
					}
					delivery_status_combo.select(find_num);
				}
				
				//반품 송장번호 입력 시 반품완료 처리
				if ( !"".equals(one_info.getBack_no()) && "배송완료".equals(one_info.getDelivery_status()) ) {
					if ( !"".equals(one_info.getDelivery_no()) && "반품요청".equals(one_info.getOrder_status())) {
						one_info.setOrder_status("반품완료");
						order_status_combo.setText(one_info.getOrder_status());
					}
				}				
				
			} else if ( "delivery_status".equals(req_mode) ) {
				one_info.setDelivery_status(delivery_status_combo.getText());				
				
			} else if ( "order_status".equals(req_mode) ) {
				one_info.setOrder_status(order_status_combo.getText());
				
				//상태별 일자 세팅
				if ( "반품요청".equals(one_info.getOrder_status()) ) {
					one_info.setBack_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
				} else if ( "입금완료".equals(one_info.getOrder_status()) ) {					
					one_info.setPay_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
					txt_pay_date.setText(one_info.getPay_date());
				} else if ( "환불완료".equals(one_info.getOrder_status()) ) {
					one_info.setPayback_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
					txt_payback_date.setText(one_info.getPayback_date());					
				}
				
			} else if ( "pay".equals(req_mode) ) {
				one_info.setPay_method(pay_combo.getText().trim());
				one_info.setPay_name(txt_pay_name.getText().trim());
				one_info.setPay_bank(txt_pay_bank.getText().trim());
				one_info.setPay_date(txt_pay_date.getText().trim());
				
				one_info.setPayback_date(txt_payback_date.getText().trim());
			}
			
			all_viewer.refresh(true);
			
			alertDialog("저장하였습니다.");
			
		} else {
			try {
		    	Display tmp_display = office_shell.getDisplay();
		    	
		    	if ( tmp_display != null && !tmp_display.isDisposed() ) {

		        	tmp_display.asyncExec(new Runnable() {
		    		    @Override
		    		    public void run() {
		    		        
		    		        String err_msg = "수정실패.";
		    		        
		    		        MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);		    		        
		    		    }
		    		}); 
		    	}				
			} catch (Exception e1) {
			}
		}			
	}	
	
	public void alertDialog(String err_msg) {
		try {
	    	if ( err_msg != null && office_shell != null && !office_shell.isDisposed() ) {
	    		Display tmp_display = office_shell.getDisplay();
	    		
	    		 if ( tmp_display != null && !tmp_display.isDisposed() ) {
	 	        	tmp_display.asyncExec(new Runnable() {
	 	    		    @Override
	 	    		    public void run() {
	 	    		    	
						    Shell alert_shell = new Shell((Shell) null, 4); //alert_shell

						    //알림창 크기
						    int width = 200;
						    int height = 80;
						    
						    Rectangle rec = null;												
						    rec = Display.getCurrent().getPrimaryMonitor().getBounds();
							
							//화면 중앙에 위치
						    alert_shell.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
						    
						    AlertDialog alert = new AlertDialog(err_msg);
							alert.createPartControl(alert_shell);
							alert_shell.open();	    	    	
	 	    		    }
	 	        	});  		
	    		 }
	    	}							
		} catch (Exception e1) {
		}
	}
	
	public void alertMessage(String err_msg) {
		try {
	    	if ( err_msg != null && office_shell != null && !office_shell.isDisposed() ) {
	    		Display tmp_display = office_shell.getDisplay();
	    		
	    		if ( tmp_display != null && !tmp_display.isDisposed() ) {
	 	        	tmp_display.asyncExec(new Runnable() {
	 	    		    @Override
	 	    		    public void run() {	    		    	
	 	    		    	MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
	 	    		    }
	 	        	});  		
	    		}
	    	}							
		} catch (Exception e1) {
			System.out.println("alertMessage e1:" + e1);
		}
	}	
	
	private void postButtonPressed(String from) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		
		int width = 720;
		int height = 570;
		    
	    Rectangle rec = null;
		
	    rec = Display.getCurrent().getPrimaryMonitor().getBounds();
	    
	    //화면 중앙에 위치
	    dialog.setLocation((rec.width-width)/2, (rec.height-height)/2-20);  
	    
	    dialog.setSize(width, height);
	    
	    PostDialog a_form = new PostDialog(this, from);
	    a_form.createPartControl(dialog);
	    dialog.open();
	}		
	
	@Override
	public void savePost(String post_code, String post_addr, String from) {

		if ( "order".equals(from) ) {
			txt_post_code.setText(post_code);
			txt_post_addr.setText(post_addr);			
			txt_post_desc.setText("");
		}
	}
	
	private String getMemberOrderAuth(String req_auth) {
		String rtn_data = "";
		
		CodeInfo member_order_auth = opener.getNoteMain().code_hash.get("member_order_auth");
		
		String member_auth = "";
		
		if ( member_order_auth != null ) {
			member_auth = member_order_auth.getCode_value();		
			
			if ( member_auth != null && !"".equals(member_auth) ) {
				String[] arr_data = StrUtil.tokenFilter(member_auth, ",");
				
				if ( "order_status".equals(req_auth) ) {
					rtn_data = arr_data[0];
				} else if ( "delivery_status".equals(req_auth) ) {
					rtn_data = arr_data[1];
				} else if ( "delivery_info".equals(req_auth) ) {
					rtn_data = arr_data[2];
				} else if ( "pay_info".equals(req_auth) ) {
					rtn_data = arr_data[3];
				} else if ( "pay_disable".equals(req_auth) ) {
					rtn_data = arr_data[4];
				}				
			}
		}
		
		return rtn_data;
	}		
	
	public void uploadXlsDelivery() {
		
		String member_auth = "";
		if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) ) {

			member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if ( !"".equals(member_auth) ) {				
				char[] arr_auth = member_auth.toCharArray();
				if ( arr_auth != null && arr_auth.length == 15 ) {
					if ( arr_auth[1] == 'N' ) {
						alertDialog("권한이 없습니다.");
						return;						
					}
				}
			}
		}		

		FileDialog fd = new FileDialog(btn_delivery_in.getShell(), SWT.OPEN);

		fd.setText("송장등록 파일선택");
		String[] filterExt = { "*.xlsx" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();

		System.out.println(selected);

		if (selected != null) {
			selected = StrUtil.replaceStr(selected, "\\", "/");			
			String err_msg = "";
			
			if ( !selected.toLowerCase().endsWith(".xls") && selected.toLowerCase().endsWith(".xlsx") ) {
				err_msg = loadXlsxData(selected);
			}
			
			if ( err_msg != null ) {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "정보", err_msg);   		
			}
		}
	}
	
	class SongJangInfo {
		public String order_no = "";
		public String songjang_no = ""; 
		public String delivery_status = "";
		public String delivery_no = "";
	}	
}
