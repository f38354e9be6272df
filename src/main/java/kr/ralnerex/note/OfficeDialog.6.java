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

public class OfficeDialog implements IPhoneStatusListener, IDateTime
, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh
{
	private String member_name;
	private Shell		office_shell = null;

	private TableViewer order_viewer;

	// 주문결재
	private Text txt_order_no;
	private Text txt_total_price;
	private CLabel label_order_date;

	private Text txt_sale_delivery_name;
	private Text txt_sale_post_code;
	private Text txt_sale_post_addr;
	private Text txt_sale_post_desc;
	private Text txt_sale_delivery_memo;
	private Text txt_sale_memo;
	private Button btn_post_delivery;
	private Button btn_addr_change_delivery;

	// 배송
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	private Text txt_back_no;
	private Composite delivery_status_panel;

	// 주문상태
	private CCombo order_status_combo;

	// 결제
	private CCombo  sale_pay_method;
	private Text	txt_sale_name;
	private Text	txt_sale_bank;
	private Text	txt_pay_date;
	private Text	txt_payback_date;

	private void createOrderDeliveryPanel(Composite main_comp)
	{
		main_comp.setLayout( new GridLayout() );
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

		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("수취인");
		dummy.setLayoutData( gd_label );

		GridData gd_name = new GridData(GridData.FILL_HORIZONTAL);
		txt_sale_delivery_name = new Text(one_panel, SWT.BORDER);
		txt_sale_delivery_name.setLayoutData(gd_name);
		txt_sale_delivery_name.addListener(SWT.FocusIn, new Listener()
		{
			public void handleEvent(Event e)
			{
				TableUtil.setImeModeKr(txt_sale_delivery_name.getShell());
			}
		});

		CLabel dummy_label = null;
		GridData gd = null;
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("우편번호");
		gd = new GridData();
		gd.widthHint = 60;
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_sale_post_code = new Text(one_panel, SWT.BORDER);
		txt_sale_post_code.setLayoutData(gd_name);

		btn_post_delivery = new Button(one_panel, SWT.PUSH);
		btn_post_delivery.setText(" 우편번호 ");
		btn_post_delivery.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				postButtonPressed("sale");
			}
		});

		btn_addr_change_delivery = new Button(one_panel, SWT.PUSH);
		btn_addr_change_delivery.setText(" 수 정 ");
		btn_addr_change_delivery.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				orderUpdateButtonPressed("post");
			}
		});

		GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
		gd_three.horizontalSpan = 5;

		// 주소
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("  주 소  ");
		gd = new GridData();
		gd.widthHint = 60;
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_sale_post_addr = new Text(one_panel, SWT.BORDER);
		txt_sale_post_addr.setLayoutData(gd_three);

		// 상세주소
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("상세주소");
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_sale_post_desc = new Text(one_panel, SWT.BORDER);
		txt_sale_post_desc.setLayoutData(gd_three);

		// 배송메모
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("배송메모");
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_sale_delivery_memo = new Text(one_panel, SWT.BORDER);
		txt_sale_delivery_memo.setLayoutData(gd_three);
	}

	private void orderUpdateButtonPressed(String req_mode)
	{
		OrderInfo one_info = null;
		ISelection selection = order_viewer.getSelection();
		if ( selection != null && !selection.isEmpty() )
		{
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if ( obj != null && obj instanceof OrderInfo )
			{	
				one_info = (OrderInfo) obj;
			}
		}

		if ( one_info == null )
		{
			alertMessage( "주문정보를 확인해주세요." );
			return;
		}

		String param = "";
		param += "order_no=" + one_info.getOrder_no();
		param += "&guest_idx=" + one_info.getGuest_idx();
		param += "&req_mode=" + req_mode;

		try
		{
			param += "&member_name=" + URLEncoder.encode(member_name, "UTF-8");  // 담당

			if ("post".equals(req_mode))
			{
				// 주문결재
				param += "&delivery_name=" + URLEncoder.encode(txt_sale_delivery_name.getText().trim(), "UTF-8"); // 수취인
				param += "&post_code=" + URLEncoder.encode(txt_sale_post_code.getText().trim(), "UTF-8"); // 우편번호
				param += "&post_addr=" + URLEncoder.encode(txt_sale_post_addr.getText().trim(), "UTF-8"); // 주소
				param += "&post_desc=" + URLEncoder.encode(txt_sale_post_desc.getText().trim(), "UTF-8"); // 상세주소
				param += "&delivery_memo=" + URLEncoder.encode(txt_sale_delivery_memo.getText().trim(), "UTF-8"); // 배송메모
			}
			else if ("memo".equals(req_mode))
			{
				param += "&order_memo=" + URLEncoder.encode(txt_sale_memo.getText().trim(), "UTF-8"); // 판매메모
			}
			else if ("delivery".equals(req_mode)) // 배송
			{
				param += "&delivery_office=" + URLEncoder.encode(txt_delivery_office.getText().trim(), "UTF-8"); // 배송업체
				param += "&delivery_no=" + URLEncoder.encode(txt_delivery_no.getText().trim(), "UTF-8"); // 배송번호
				param += "&back_no=" + URLEncoder.encode(txt_back_no.getText().trim(), "UTF-8"); // 회수번호
				param += "&delivery_status=" + URLEncoder.encode(one_info.getDelivery_status(), "UTF-8"); // 배송상태
				param += "&order_status=" + URLEncoder.encode(one_info.getOrder_status(), "UTF-8"); // 주문상태
			}
			else if ("delivery_status".equals(req_mode)) // 배송상태
			{
				String tmp_status = "";
				Control[] arr_ctrl = delivery_status_panel.getChildren();
				for ( int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++ )
				{
					if ( arr_ctrl[zz] instanceof Button)
					{
						Button btn = (Button) arr_ctrl[zz];
						if ( btn.getSelection() )
						{
							tmp_status = btn.getText();
							break;
						}
					}
				}
				param += "&delivery_status=" + URLEncoder.encode(tmp_status, "UTF-8"); // 배송상태
			}
			else if ("order_status".equals(req_mode)) // 주문상태
			{
				param += "&order_status=" + URLEncoder.encode(order_status_combo.getText(), "UTF-8"); // 주문상태
			}
			else if ("pay".equals(req_mode)) // 결제
			{
				param += "&pay_method=" + URLEncoder.encode(sale_pay_method.getText().trim(), "UTF-8"); // 결제방법
				param += "&pay_name=" + URLEncoder.encode(txt_sale_name.getText().trim(), "UTF-8"); // 입금자
				param += "&pay_bank=" + URLEncoder.encode(txt_sale_bank.getText().trim(), "UTF-8"); // 입금은행
				param += "&pay_date=" + URLEncoder.encode(txt_pay_date.getText().trim(), "UTF-8"); // 입금일자
				param += "&payback_date=" + URLEncoder.encode(txt_payback_date.getText().trim(), "UTF-8"); // 환불일자

				String tmp_day = txt_pay_date.getText().trim();
				if (!"".equals(tmp_day) && !CalUtil.isValidDate(tmp_day, "yyyy-MM-dd"))
				{
					alertMessage("입금일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
					return;
				}
				tmp_day = txt_payback_date.getText().trim();
				if (!"".equals(tmp_day) && !CalUtil.isValidDate(tmp_day, "yyyy-MM-dd"))
				{
					alertMessage("환불일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
					return;
				}
			}
		}
		catch(Exception e2)
		{
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp";
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		byte[] buf = null;
		try
		{
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			// Post 방식을 이용한 파라미터값 전송
			bw = new BufferedWriter(
				new OutputStreamWriter(conn.getOutputStream()));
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
			while ( w_blan )
			{
				buf = new byte[len];
				if ((cur_num = bis.read(buf)) >= 0)
				{
					baos.write(buf, 0, cur_num);
				}
				else
				{
					w_blan = false;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");
		}
		catch(Exception e1)
		{
			System.out.println("e1:" + e1);
		}
		finally
		{
			try
			{
				if (bis != null)
				{
					bis.close();
				}
			}
			catch(Exception e1){}

			try
			{
				if (baos != null)
				{
					baos.close();
				}
			}
			catch(Exception e1){}

			try
			{
				if (bw != null)
				{
					bw.close();
				}
			}
			catch(Exception e1){}
		}

		if ( rtn_data != null && rtn_data.indexOf("OK") >= 0 )
		{
			try
			{
				if ("post".equals(req_mode))
				{
					one_info.setDelivery_name(txt_sale_delivery_name.getText().trim()); // 수취인
					one_info.setPost_code(txt_sale_post_code.getText().trim()); // 우편번호
					one_info.setPost_addr(txt_sale_post_addr.getText().trim()); // 주소
					one_info.setPost_desc(txt_sale_post_desc.getText().trim()); // 상세주소
					one_info.setDelivery_memo(txt_sale_delivery_memo.getText().trim()); // 배송메모
				}
				else if ("memo".equals(req_mode))
				{
					one_info.setOrder_memo(txt_sale_memo.getText().trim()); // 판매메모
				}
				else if ("delivery".equals(req_mode)) // 배송
				{
					one_info.setDelivery_office( txt_delivery_office.getText().trim() );
					one_info.setDelivery_no( txt_delivery_no.getText().trim() );
					one_info.setBack_no( txt_back_no.getText().trim() );
					if ("배송준비중".equals(one_info.getDelivery_status()) && !"".equals(one_info.getDelivery_no()))
					{
						one_info.setDelivery_status("배송중");
						deliveryStatusChanged(one_info);
						order_viewer.refresh(true);
					}
					if ( !"".equals(one_info.getBack_no()) && "배송완료".equals(one_info.getDelivery_status())
							&& !"".equals(one_info.getDelivery_no()) && "반품요청".equals(one_info.getOrder_status()))
					{
						one_info.setOrder_status("반품완료");
					}
				}
				else if ("delivery_status".equals(req_mode)) // 배송상태
				{
					String tmp_status = "";
					Control[] arr_ctrl = delivery_status_panel.getChildren();
					for ( int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++ )
					{
						if ( arr_ctrl[zz] instanceof Button)
						{
							Button btn = (Button) arr_ctrl[zz];
							if ( btn.getSelection() )
							{
								tmp_status = btn.getText();
								break;
							}
						}
					}
					one_info.setDelivery_status(tmp_status);
					order_viewer.refresh(true);
				}
				else if ("order_status".equals(req_mode)) // 주문상태
				{
					one_info.setOrder_status(order_status_combo.getText());
					if ("반품요청".equals(one_info.getOrder_status()))
					{
						one_info.setBack_date(CalUtil.getStringFromCalendar(
						Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
					}
					else if ("입금완료".equals(one_info.getOrder_status()))
					{
						one_info.setPay_date(CalUtil.getStringFromCalendar(
						Calendar.getInstance(), "yyyy-MM-dd"));
						txt_pay_date.setText(one_info.getPay_date());
					}
					else if ("환불완료".equals(one_info.getOrder_status()))
					{
						one_info.setPayback_date(CalUtil.getStringFromCalendar(
						Calendar.getInstance(), "yyyy-MM-dd"));
						txt_payback_date.setText(one_info.getPayback_date());
					}
					order_viewer.refresh(true);
				}
				else if ("pay".equals(req_mode)) // 결제
				{
					one_info.setPay_method(sale_pay_method.getText().trim()); // 결제방법
					one_info.setPay_name(txt_sale_name.getText().trim()); // 입금자
					one_info.setPay_bank(txt_sale_bank.getText().trim()); // 입금은행
					one_info.setPay_date(txt_pay_date.getText().trim()); // 입금일자
					one_info.setPayback_date(txt_payback_date.getText().trim()); // 환불일자
				}

				alertDialog("저장하였습니다.");
			}
			catch(Exception e)
			{
				System.out.println("e1:" + e);
			}
		}
		else
		{
			try
			{
				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed())
				{
					tmp_display.asyncExec( new Runnable()
					{
						@Override
						public void run()
						{
							String err_msg = "";
							err_msg = "수정실패.";
							MessageDialog.openInformation(
								Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
			catch(Exception e)
			{

			}
		}
	}


	private void createOrderSalePanel(Composite main_comp)
	{
		// 주문전체영역
		main_comp.setLayout( new GridLayout() );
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
		top_layout.numColumns = 5;

		Composite one_panel = null;
		CLabel dummy = null;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		// 주문번호
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("주문번호");
		TableUtil.colorWhiteGray(dummy);

		GridData gd_price = new GridData();
		gd_price.widthHint = 80;

		txt_order_no = new Text(one_panel, SWT.BORDER | SWT.CENTER | SWT.READ_ONLY);
		txt_order_no.setLayoutData(gd_price);

		label_order_date = new CLabel(one_panel, SWT.NONE);
		label_order_date.setText("");
		label_order_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(label_order_date);

		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("총금액");
		TableUtil.colorWhiteGray(dummy);

		txt_total_price = new Text(one_panel, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY);
		txt_total_price.setLayoutData(gd_price);

		// 주문상세
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 0;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 1;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);

		createSaleList( one_panel );
	}
}
