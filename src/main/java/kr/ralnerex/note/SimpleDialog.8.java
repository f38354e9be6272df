package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent,
		IOpenerRefresh, IOpenerGoods
{

	private Shell simple_shell;
	
	private TableViewer order_viewer;
	
	private CTabFolder order_sub_tab;
	private TableViewer sale_viewer;
	private ArrayList<SaleInfo> sale_list = new ArrayList<SaleInfo>();
	
	private Text txt_order_no;
	private Text txt_total_price;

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
	
	private TableViewer order_history_viewer;
	private ArrayList<OrderHistory> order_history_list = new ArrayList<OrderHistory>();
	
	
	private void deleteOrder(ArrayList<OrderInfo> del_list)
	{
		int line_size = del_list.size();
		
		String param = "req_mode=delete";
		
		int zz = 0;
		OrderInfo one_info = null;
		for(zz=0; zz<line_size; zz++)
		{
			one_info = del_list.get(zz);
			
			param += "&order_idx=" + one_info.getOrder_idx();
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_delete.jsp";
		
		String rtn_data = "";
        
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
		
		int len = 8*1024;
        byte[] buf = null;		
		
		try{
            
            URL url = new URL(req_path);
            
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000); //milliseconds
            conn.setConnectTimeout(5000); //milliseconds
            conn.setRequestMethod("POST"); //GET or POST
            conn.setUseCaches(false); //NO CACHE
            conn.setDoOutput(true); //PostMoethod를 위한줄..
            conn.setDoInput(true); //getInputStream 을 위한줄...
            
            conn.connect();

        	bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
        	bw.write(param);
        	bw.flush();
        	bw.close();
        	bw = null;
            
        	int read_num = 0;
        	int cur_num = 0;
        	byte[] base_body = null;
        	
        	boolean w_blan = true;
            
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            while(w_blan)
            {
        		buf = new byte[len];  
                cur_num = bis.read(buf);
                if(cur_num >= 0)
                {
                	baos.write(buf,0,cur_num);
                }
                else
                {
                	w_blan = false;
                	break;
                }
            }
            
            base_body = baos.toByteArray();
            baos.close();
            
            rtn_data = new String(base_body, "UTF-8");
            
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			
			try{if(bis!=null) bis.close();}catch(Exception e1){}
			try{if(baos!=null) baos.close();}catch(Exception e1){}
			try{if(bw!=null) bw.close();}catch(Exception e1){}
		}
		
		try{
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed())
				{
					tmp_display.asyncExec(new Runnable(){
						public void run() {		
							
							try{
								
								String err_msg = "삭제하였습니다.";
								alertDialog(err_msg);
								
								getOrderListFromThread();
								orderSubTabClear();
								
							}catch(Exception e){}
						}
					});	
				}
				
			}
			else
			{
				try{
					Display tmp_display = simple_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable(){
							public void run() {		
								
								String err_msg = "삭제실패.";

								MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림",err_msg);
								
							}
						});	
					}
				}catch(Exception e){}
			}

		}catch(Exception e1){}		
		
	}
	
	
	private void selectOrder()
	{
		ISelection selection = order_viewer.getSelection();
		if(selection != null && !selection.isEmpty())
		{
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if(obj != null && obj instanceof OrderInfo)
			{
				OrderInfo one_info = (OrderInfo)obj;
				
				order_sub_tab.setSelection(0);
				
				sale_viewer.setInput(null);
				
				orderSubTabFirst(one_info);
			}
		}
		
	}

	private void orderSubTabChanged()
	{
		try{

			OrderInfo one_info = null;
			
			ISelection selection = order_viewer.getSelection();
			if(selection != null && !selection.isEmpty())
			{
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				if(obj != null && obj instanceof OrderInfo)
				{
					one_info = (OrderInfo)obj;
				}
			}
			
			if(one_info != null)
			{
				if(order_sub_tab.getSelectionIndex() == 0)
				{
					orderSubTabFirst(one_info);
				}
				else if(order_sub_tab.getSelectionIndex() == 1)
				{
					txt_sale_delivery_name.setText(one_info.getDelivery_name());
					txt_sale_post_code.setText(one_info.getPost_code());
					txt_sale_post_addr.setText(one_info.getPost_addr());
					txt_sale_post_desc.setText(one_info.getPost_desc());
					txt_sale_delivery_memo.setText(one_info.getDelivery_memo());
				}
				else if(order_sub_tab.getSelectionIndex() == 2)
				{
					txt_sale_memo.setText(one_info.getOrder_memo());
				}
				else if(order_sub_tab.getSelectionIndex() == 3)
				{
					txt_delivery_office.setText(one_info.getDelivery_office());
					txt_delivery_no.setText(one_info.getDelivery_no());
					
					deliveryStatusChanged(one_info);
					
				}
				else if(order_sub_tab.getSelectionIndex() == 4)
				{
					Control[] arr_control = order_status_panel.getChildren();
					
					int zz = 0;
					Button btn = null;
					for(zz=0; arr_control != null && zz<arr_control.length; zz++)
					{
						if(arr_control[zz] instanceof Button)
						{
							btn = (Button)arr_control[zz];
							if(btn.getText().equals(one_info.getOrder_status()))
							{
								btn.setSelection(true);
							}
							else
							{
								btn.setSelection(false);
							}
						}
					}
					
					sale_pay_method.setText(one_info.getPay_method());
					txt_sale_name.setText(one_info.getPay_name());
					txt_sale_bank.setText(one_info.getPay_bank());
				}
				else if(order_sub_tab.getSelectionIndex() == 5)
				{
					getHistoryList(one_info);
				}
			}
			else
			{
				orderSubTabClear();
			}
			
		}catch(Exception e){}
	}
	
	private void deliveryStatusChanged(OrderInfo one_info)
	{
		try{

			Control[] arr_control = delivery_status_panel.getChildren();
			
			int zz = 0;
			Button btn = null;
			for(zz=0; arr_control != null && zz<arr_control.length; zz++)
			{
				if(arr_control[zz] instanceof Button)
				{
					btn = (Button)arr_control[zz];
					if(!"저 장".equals(btn.getText().trim()))
					{
						if(btn.getText().equals(one_info.getDelivery_status()))
						{
							btn.setSelection(true);
						}
						else
						{
							btn.setSelection(false);
						}
					}
				}
			}
			
		}catch(Exception e){}
	}
	
	private void orderSubTabFirst(OrderInfo one_info)
	{
		try{
			
			txt_order_no.setText(""+one_info.getOrder_no());
			txt_total_price.setText(StrUtil.getWonDot(one_info.getTotal_price()));
			
			if(!one_info.getSale_list().isEmpty())
			{
				sale_viewer.setInput(one_info.getSale_list().toArray());
			}
			else
			{
				getSaleList(one_info);
			}
			
		}catch(Exception e){}
	}
	
	private void orderSubTabClear()
	{
		try{
			
			Display tmp_display = simple_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				tmp_display.asyncExec(new Runnable(){
					public void run() {		
						
						try{
							
							order_sub_tab.setSelection(0);
							
							txt_order_no.setText("");
							txt_total_price.setText("");
							
							sale_list.clear();
							sale_viewer.setInput(null);
							
						}catch(Exception e){}
					}
				});	
			}	
			
		}catch(Exception e1){}	
	}
	
	
	private void getHistoryList(OrderInfo order_info)
	{
		String param = "order_no="+order_info.getOrder_no();
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/status_list_idx.jsp";
		
		
		System.out.println("req_path:"+req_path);
		
		String rtn_data = "";
        
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
		
		int len = 8*1024;
        byte[] buf = null;		
		
		try{
            
            URL url = new URL(req_path);
            
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000); //milliseconds
            conn.setConnectTimeout(5000); //milliseconds
            conn.setRequestMethod("POST"); //GET or POST
            conn.setUseCaches(false); //NO CACHE
            conn.setDoOutput(true); //PostMoethod를 위한줄..
            conn.setDoInput(true); //getInputStream 을 위한줄...
            
            conn.connect();

        	bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
        	bw.write(param);
        	bw.flush();
        	bw.close();
        	bw = null;
            
        	int read_num = 0;
        	int cur_num = 0;
        	byte[] base_body = null;
        	
        	boolean w_blan = true;
            
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            while(w_blan)
            {
        		buf = new byte[len];  
                cur_num = bis.read(buf);
                if(cur_num >= 0)
                {
                	baos.write(buf,0,cur_num);
                }
                else
                {
                	w_blan = false;
                	break;
                }
            }
            
            base_body = baos.toByteArray();
            baos.close();
            
            rtn_data = new String(base_body, "UTF-8");
            
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			
			try{if(bis!=null) bis.close();}catch(Exception e1){}
			try{if(baos!=null) baos.close();}catch(Exception e1){}
			try{if(bw!=null) bw.close();}catch(Exception e1){}
		}
		
		try{

			order_history_list.clear();
			
			parseHistoryList(rtn_data, order_info);
			
			try{
				
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed())
				{
					tmp_display.asyncExec(new Runnable(){
						public void run() {		
							
							try{
								
								if(!order_history_list.isEmpty())
								{
									order_history_viewer.setInput(order_history_list.toArray());
								}
								else
								{
									order_history_viewer.setInput(null);
								}
								
							}catch(Exception e){}
						}
					});	
				}
				
			}catch(Exception e1){}
			
		}catch(Exception e1){}

		
	}
	
	private void parseHistoryList(String xml_data, OrderInfo order_info)
	{
		OrderHistory one_info = null;
		
		long zz = 0L;
		
		if(xml_data.indexOf("order_history") >= 0)
		{
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;

			w_blan = true;
			while(w_blan)
			{
				cur_num = xml_data.indexOf("<order_history>",begin_num);
				if(cur_num < 0)
				{
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				
				one_info = new OrderHistory();
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"history_idx");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setHistory_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"order_no");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"status_gubun");
				one_info.setStatus_gubun(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"order_status");
				one_info.setOrder_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"reg_date");
				one_info.setReg_date(tmp_str);
				
				order_history_list.add(one_info);
			}
		}
		
	}
	
	
	private void getSaleList(OrderInfo order_info)
	{
		String param = "order_no="+order_info.getOrder_no();
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/sale_list_idx.jsp";
		
		String rtn_data = "";
        
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
		
		int len = 8*1024;
        byte[] buf = null;		
		
		try{
            
            URL url = new URL(req_path);
            
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000); //milliseconds
            conn.setConnectTimeout(5000); //milliseconds
            conn.setRequestMethod("POST"); //GET or POST
            conn.setUseCaches(false); //NO CACHE
            conn.setDoOutput(true); //PostMoethod를 위한줄..
            conn.setDoInput(true); //getInputStream 을 위한줄...
            
            conn.connect();

        	bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
        	bw.write(param);
        	bw.flush();
        	bw.close();
        	bw = null;
            
        	int read_num = 0;
        	int cur_num = 0;
        	byte[] base_body = null;
        	
        	boolean w_blan = true;
            
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            while(w_blan)
            {
        		buf = new byte[len];  
                cur_num = bis.read(buf);
                if(cur_num >= 0)
                {
                	baos.write(buf,0,cur_num);
                }
                else
                {
                	w_blan = false;
                	break;
                }
            }
            
            base_body = baos.toByteArray();
            baos.close();
            
            rtn_data = new String(base_body, "UTF-8");
            
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			
			try{if(bis!=null) bis.close();}catch(Exception e){}
			try{if(baos!=null) baos.close();}catch(Exception e){}
			try{if(bw!=null) bw.close();}catch(Exception e){}
		}
		
		System.out.println("rtn_data:"+rtn_data);
		
		parseSaleList(rtn_data, order_info);
		
		
	}
	
	
	private void parseSaleList(String xml_data, OrderInfo order_info)
	{
		SaleInfo one_info = null;
		
		long zz = 0L;
		
		if(xml_data.indexOf("sale_info") >= 0)
		{
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;

			w_blan = true;
			while(w_blan)
			{
				cur_num = xml_data.indexOf("<sale_info>",begin_num);
				if(cur_num < 0)
				{
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				
				one_info = new SaleInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"sale_idx");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setSale_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_idx");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setGoods_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"order_no");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_name");
				one_info.setGoods_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_opt1");
				one_info.setGoods_opt1(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_opt2");
				one_info.setGoods_opt2(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"sale_count");
				tmp_num = 0;
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e){}
				one_info.setSale_count(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_price");
				tmp_num = 0;
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e){}
				one_info.setGoods_price(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"reg_date");
				one_info.setReg_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_cate_01");
				one_info.setCate_01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_cate_02");
				one_info.setCate_02(tmp_str);
				
				order_info.getSale_list().add(one_info);
			}
		}
		
		try{
			sale_viewer.setInput(order_info.getSale_list().toArray());
		}catch(Exception e){}
	}

}
