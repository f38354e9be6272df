package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime,
											IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {
	
	private NoteMainTray mother;
	private Shell simple_shell;
	private TableViewer order_viewer;
	
	private Text txt_sale_delivery_name;
	private Text txt_sale_post_code;
	private Text txt_sale_post_addr;
	private Text txt_sale_post_desc;
	private Text txt_sale_delivery_memo;
	private Text txt_sale_memo;
	
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	
	private Composite delivery_status_panel;
	private Composite order_status_panel;
	private CCombo sale_pay_method;
	private Text txt_sale_name;
	private Text txt_sale_bank;

	/*************************************************************************
	 * delivery status panel
	 */
	private void createDeliveryStatusPanel(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		Composite one_panel = null;
		CLabel dummy = null;
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 0;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 5;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		// 택배사
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("택배사");
		dummy.setLayoutData(gd_label);
		
		txt_delivery_office = new Text(one_panel, 
				SWT.BORDER);
		txt_delivery_office.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_delivery_office.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_delivery_office.getShell());
			}
		});
		
		// 송장번호
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("송장번호");
		dummy.setLayoutData(gd_label);
		
		txt_delivery_no = new Text(one_panel, 
				SWT.BORDER);
		txt_delivery_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 업데이트
		Button btn_delivery_change = new Button(one_panel, SWT.PUSH);
		btn_delivery_change.setText(" 저 장 ");
		btn_delivery_change.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("delivery");
			}
		});
		
		GridLayout top_layout4 = new GridLayout();
		top_layout4.horizontalSpacing = 0;
		top_layout4.marginBottom = 0;
		top_layout4.marginHeight = 0;
		top_layout4.marginLeft = 0;
		top_layout4.marginRight = 0;
		top_layout4.marginTop = 0;
		top_layout4.marginWidth = 0;
		top_layout4.verticalSpacing = 0;
		top_layout4.numColumns = 5;
		
		delivery_status_panel = new Composite(main_comp, SWT.NONE);
		delivery_status_panel.setLayout(top_layout4);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(delivery_status_panel);
		
		Button btn_01 = new Button(delivery_status_panel, SWT.RADIO);
		btn_01.setText("배송준비중");
		TableUtil.colorWhiteGray(btn_01);
		
		Button btn_02 = new Button(delivery_status_panel, SWT.RADIO);
		btn_02.setText("배송중");
		TableUtil.colorWhiteGray(btn_02);
		
		Button btn_03 = new Button(delivery_status_panel, SWT.RADIO);
		btn_03.setText("배송완료");
		TableUtil.colorWhiteGray(btn_03);
		
		// dummy
		dummy = new CLabel(delivery_status_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 업데이트
		Button btn_status_change = new Button(delivery_status_panel, SWT.PUSH);
		btn_status_change.setText(" 저 장 ");
		btn_status_change.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("delivery_status");
			}
		});
		
	}
	
	/*************************************************************************
	 * sale memo panel
	 */
	private void createSaleMemoPanel(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 3;

		Composite one_panel = null;
		CLabel dummy = null;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("주문메모");
		dummy.setLayoutData(gd_label);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_sale_memo_save = new Button(one_panel, SWT.PUSH);
		btn_sale_memo_save.setText(" 수정 ");
		btn_sale_memo_save.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("memo");
			}
		});
		
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 3;
		
		txt_sale_memo = new Text(one_panel, 
				SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		txt_sale_memo.setLayoutData(gd_memo);
		txt_sale_memo.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_sale_memo.getShell());
			}
		});

	}

	/*************************************************************************
	 * delivery panel
	 */
	private void createOrderDeliveryPanel(Composite main_comp) {
		
		try {
			
			main_comp.setLayout(new GridLayout());
			main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
			TableUtil.colorWhiteGray(main_comp);
			
			GridLayout top_layout = new GridLayout();
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 3;
			top_layout.numColumns = 6;
			
			Composite one_panel = null;
			CLabel dummy = null;
			one_panel = new Composite(main_comp, SWT.NONE);
			one_panel.setLayout(top_layout);
			one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			// 수취인
			GridData gd_label = new GridData();
			gd_label.widthHint = 60;
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("수취인");
			dummy.setLayoutData(gd_label);
			
			GridData gd_name = new GridData(GridData.FILL_HORIZONTAL);
			txt_sale_delivery_name = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_delivery_name.setLayoutData(gd_name);
			txt_sale_delivery_name.addListener(SWT.FocusIn, new Listener() {
				@Override
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(txt_sale_delivery_name.getShell());
				}
			});
			
			// 우편번호
			CLabel dummy_label = null;
			GridData gd = null;
			
			dummy_label = new CLabel(one_panel, SWT.NONE);
			dummy_label.setText("우편번호");
			gd = new GridData();
			gd.widthHint = 60;
			dummy_label.setLayoutData(gd);
			TableUtil.colorWhiteGray(dummy_label);
			
			txt_sale_post_code = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_post_code.setLayoutData(gd_name);
			
			Button btn_post = new Button(one_panel, SWT.PUSH);
			btn_post.setText(" 우편번호 ");
			btn_post.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					postButtonPressed("sale");
				}
			});
			
			Button btn_addr_change = new Button(one_panel, SWT.PUSH);
			btn_addr_change.setText(" 수 정 ");
			btn_addr_change.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					orderUpdateButtonPressed("post");
				}
			});

			// 주소
			GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
			gd_three.horizontalSpan = 5;
			
			dummy_label = new CLabel(one_panel, SWT.NONE);
			dummy_label.setText("  주 소  ");
			gd = new GridData();
			gd.widthHint = 60;
			dummy_label.setLayoutData(gd);
			TableUtil.colorWhiteGray(dummy_label);
			
			txt_sale_post_addr = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_post_addr.setLayoutData(gd_three);
			
			// 상세주소
			dummy_label = new CLabel(one_panel, SWT.NONE);
			dummy_label.setText("상세주소");
			dummy_label.setLayoutData(gd);
			TableUtil.colorWhiteGray(dummy_label);
			
			txt_sale_post_desc = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_post_desc.setLayoutData(gd_three);

			// 배송메모
			dummy_label = new CLabel(one_panel, SWT.NONE);
			dummy_label.setText("배송메모");
			dummy_label.setLayoutData(gd);
			TableUtil.colorWhiteGray(dummy_label);
			
			txt_sale_delivery_memo = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_delivery_memo.setLayoutData(gd_three);
			
		} catch(Exception e1) {
			System.out.println("createOrderDeliveryPanel:" + e1);
		}
		
	}

	/**
	 * 주문정보수정하기
	 * @param req_mode
	 */
	private void orderUpdateButtonPressed(String req_mode) {
				
		OrderInfo one_info = null;		
		ISelection selection = order_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if(obj != null && obj instanceof OrderInfo) {
				one_info = (OrderInfo)obj;
			}
		}
		
		if(one_info == null) {
			alertMessage("주문정보를 확인해주세요."); return;
		}
		
		String param = "order_no=" + one_info.getOrder_no();
		param += "&guest_idx=" + one_info.getGuest_idx();
		param += "&req_mode=" + req_mode;
		
		try {
			
			param += "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");

			if("post".equals(req_mode)) {
				param += "&delivery_name=" + URLEncoder.encode(txt_sale_delivery_name.getText().trim(), "UTF-8");
				param += "&post_code=" + URLEncoder.encode(txt_sale_post_code.getText().trim(), "UTF-8");
				param += "&post_addr=" + URLEncoder.encode(txt_sale_post_addr.getText().trim(), "UTF-8");
				param += "&post_desc=" + URLEncoder.encode(txt_sale_post_desc.getText().trim(), "UTF-8");
				param += "&delivery_memo=" + URLEncoder.encode(txt_sale_delivery_memo.getText().trim(), "UTF-8");
			} else if("memo".equals(req_mode)) {
				param += "&order_memo=" + URLEncoder.encode(txt_sale_memo.getText().trim(), "UTF-8");
			} else if("delivery".equals(req_mode)) {
				param += "&delivery_office=" + URLEncoder.encode(txt_delivery_office.getText().trim(), "UTF-8");
				param += "&delivery_no=" + URLEncoder.encode(txt_delivery_no.getText().trim(), "UTF-8");
				param += "&delivery_status=" + URLEncoder.encode(one_info.getDelivery_status(), "UTF-8");
			} else if("delivery_status".equals(req_mode)) {
				String tmp_status = "";
				Control[] arr_ctrl = delivery_status_panel.getChildren();
				for(int idx = 0; arr_ctrl != null && idx < arr_ctrl.length; idx++) {
					if(arr_ctrl[idx] instanceof Button) {
						Button btn = (Button)arr_ctrl[idx];
						if(btn.getSelection()) { tmp_status = btn.getText(); break; }
					}
				}
				param += "&delivery_status=" + URLEncoder.encode(tmp_status, "UTF-8");
			} else if("order_status".equals(req_mode)) {
				String tmp_status = "";
				Control[] arr_ctrl = order_status_panel.getChildren();
				for(int idx = 0; arr_ctrl != null && idx < arr_ctrl.length; idx++) {
					if(arr_ctrl[idx] instanceof Button) {
						Button btn = (Button)arr_ctrl[idx];
						if(btn.getSelection()) { tmp_status = btn.getText(); break; }
					}
				}
				param += "&order_status=" + URLEncoder.encode(tmp_status, "UTF-8");
			} else if("pay".equals(req_mode)) {
				param += "&pay_method=" + URLEncoder.encode(sale_pay_method.getText().trim(), "UTF-8");
				param += "&pay_name=" + URLEncoder.encode(txt_sale_name.getText().trim(), "UTF-8");
				param += "&pay_bank=" + URLEncoder.encode(txt_sale_bank.getText().trim(), "UTF-8");
			}
			
		} catch(Exception e1) {}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		byte[] buf = null;
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		boolean w_blan = true;
		byte[] base_body;

		try {
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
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
			read_num = 0;
			cur_num = 0;
			
			w_blan = true;
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0) {
					w_blan = false;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
			
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e1) {}
			try { if(baos != null) baos.close(); } catch(Exception e1) {}
			try { if(bw != null) bw.close(); } catch(Exception e1) {}
		}
			
		try {
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				
				if("post".equals(req_mode)) {
					
					one_info.setDelivery_name(txt_sale_delivery_name.getText().trim());
					one_info.setPost_code(txt_sale_post_code.getText().trim());
					one_info.setPost_addr(txt_sale_post_addr.getText().trim());
					one_info.setPost_desc(txt_sale_post_desc.getText().trim());
					one_info.setDelivery_memo(txt_sale_delivery_memo.getText().trim());
					
				} else if("memo".equals(req_mode)) {
					
					one_info.setOrder_memo(txt_sale_memo.getText().trim());
					
				} else if("delivery".equals(req_mode)) {
					
					one_info.setDelivery_office(txt_delivery_office.getText().trim());
					one_info.setDelivery_no(txt_delivery_no.getText().trim());
					if("배송준비중".equals(one_info.getDelivery_status())
							&& !"".equals(one_info.getDelivery_no())) {
						one_info.setDelivery_status("배송중");
						deliveryStatusChanged(one_info);
						order_viewer.refresh(true);
					}
					
				} else if("delivery_status".equals(req_mode)) {
					
					String tmp_status = "";
					Control[] arr_ctrl = delivery_status_panel.getChildren();
					for(int idx = 0; arr_ctrl != null && idx < arr_ctrl.length; idx++) {
						if(arr_ctrl[idx] instanceof Button) {
							Button btn = (Button)arr_ctrl[idx];
							if(btn.getSelection()) { tmp_status = btn.getText(); break; }
						}
					}
					one_info.setDelivery_status(tmp_status);	
					order_viewer.refresh(true);
					
				} else if("order_status".equals(req_mode)) {
					
					String tmp_status = "";
					Control[] arr_ctrl = order_status_panel.getChildren();
					for(int idx = 0; arr_ctrl != null && idx < arr_ctrl.length; idx++) {
						if(arr_ctrl[idx] instanceof Button) {
							Button btn = (Button)arr_ctrl[idx];
							if(btn.getSelection()) { tmp_status = btn.getText(); break; }
						}
					}
					one_info.setOrder_status(tmp_status);	
					order_viewer.refresh(true);
					
				} else if("pay".equals(req_mode)) {
					
					one_info.setPay_method(sale_pay_method.getText().trim());
					one_info.setPay_name(txt_sale_name.getText().trim());
					one_info.setPay_bank(txt_sale_bank.getText().trim());
					
				}
				
				alertDialog("저장하였습니다.");
				
			} else {
				
				try {
					Display tmp_display = simple_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								String err_msg = "수정실패.";
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
							}
						});
					}
				} catch(Exception e1) {}
				
			}
						
		} catch(Exception e1) {
			System.out.println("orderUpdateButtonPressed:" + e1);
		}
		
	}

}
