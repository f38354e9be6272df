package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.ralnerex.util.HttpUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CrmDialog implements IPhoneStatusListener, IOfficeParent, IOpenerGoods, IOpenerRefresh {
		private NoteMainTray mother;
		
		private Shell crm_shell;
		
		// 트리
		private TreeViewer tree_viewer;
		
		private void deleteCampaign(CategoryInfo cate_info)
		{
			String camp_name_enc = cate_info.getCate_name();
			try
			{
				camp_name_enc = URLEncoder.encode(camp_name_enc, "UTF-8");
			}
			catch (Exception e)
			{;}
			
			String param = "req_mode=delete&camp_name="+camp_name_enc;
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/camp_delete.jsp";
			System.out.println("param:"+param);
			
			String rtn_data = "";
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int buf_size = 8192;
			byte[] buf = null;
			try
			{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();

				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.connect();

				OutputStream os = conn.getOutputStream();
				bw = new BufferedWriter(new OutputStreamWriter(os));
				bw.write(param);
				bw.flush();

				bw.close();
				bw = null;
				
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean reading = true;
				while(reading){
					buf = new byte[buf_size];
					if((cur_num = bis.read(buf)) < 0)reading = false;
					else baos.write(buf, 0, cur_num);
				}
				
				byte[] body = baos.toByteArray();
				baos.close();
				
				rtn_data = new String(body, "UTF-8");
			}
			catch(Exception e1)
			{
				System.out.println("e1:"+e1);
			}
			finally
			{
				try
				{
					if(bis != null)
					{
						bis.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(baos != null)
					{
						baos.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(bw != null)
					{
						bw.close();
					}
				}
				catch (Exception e) {;}
			}
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								try
								{
									String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
									alertDialog(err_msg);
									
									treeRefreshButtonPressed();
									refreshGuestTable(null);
								}
								catch(Exception e)
								{;}
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
			else
			{
				final String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
								if(!"".equals(err_msg_data))err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc0ad\uc81c\uc2e4\ud328", err_msg);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
		}
		
		// 상담원 권한 체크 후 트리에서 선택한 범주 삭제
		private void deleteIndexCategoryCheck()
		{
			if("\uc0c1\ub2f4\uc6d0".equals(mother.getMemberInfo().getAdmin_level()))
			{
				String member_auth = mother.getMemberInfo().getMember_auth();
				if(!"".equals(member_auth))
				{
					char[] arr_auth = member_auth.toCharArray();
			        if(arr_auth != null && arr_auth.length == 15 && arr_auth[2] == 'N')
			        {
			        	alertDialog("\uad8c\ud55c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
			        	return;
			        }
				}
			}
			
			ISelection selection = tree_viewer.getSelection();
			if(selection != null && !selection.isEmpty())
			{
				int select_size = ((IStructuredSelection)selection).size();
				if(select_size == 1)
				{
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof CategoryInfo)
					{
						CategoryInfo cate_info = (CategoryInfo)obj;
						
						String err_msg = cate_info.getCate_name() + " \ubc94\uc8fc\ub97c \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
						if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "\ud655\uc778", err_msg))
						{
							deleteIndexCategory(cate_info);
						}
					}
				}
			}
		}
		
		// 상담원 권한 체크 후 트리에서 선택한 범주 삭제
		private void deleteCategoryCheck()
		{
			if("\uc0c1\ub2f4\uc6d0".equals(mother.getMemberInfo().getAdmin_level()))
			{
				String member_auth = mother.getMemberInfo().getMember_auth();
				if(!"".equals(member_auth))
				{
					char[] arr_auth = member_auth.toCharArray();
			        if(arr_auth != null && arr_auth.length == 15 && arr_auth[2] == 'N')
			        {
			        	alertDialog("\uad8c\ud55c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
			        	return;
			        }
				}
			}
			
			ISelection selection = tree_viewer.getSelection();
			if(selection != null && !selection.isEmpty())
			{
				int select_size = ((IStructuredSelection)selection).size();
				if(select_size == 1)
				{
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof CategoryInfo)
					{
						CategoryInfo cate_info = (CategoryInfo)obj;
						
						String err_msg = cate_info.getCate_name() + " \ubc94\uc8fc\ub97c \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
						if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "\ud655\uc778", err_msg))
						{
							deleteCategory(cate_info);
						}
					}
				}
			}
		}
		
		private void deleteIndexCategory(CategoryInfo cate_info)
		{
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/index_cate_delete.jsp";
			
			String param = "req_mode=delete";
			String item_name_enc = cate_info.getCate_name();
			try
			{
				item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");		// 카테고리명
				param += "&member_name="+URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");
			}
			catch (Exception e)
			{;}
			
			param += "&item_name="+item_name_enc;
			
			String rtn_data = HttpUtil.getHttpRequest(req_path, param);			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
								
								refreshGuestTable(null);
								refreshData("tree");
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
			else
			{
				final String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
								if(!"".equals(err_msg_data))err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc0ad\uc81c\uc2e4\ud328", err_msg);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
		}
		
		// 상담원 권한 체크 후 트리에서 선택한 분류의 모든 고객정보 삭제
		private void deleteCategoryGuestCheck()
		{
			if("\uc0c1\ub2f4\uc6d0".equals(mother.getMemberInfo().getAdmin_level()))
			{
				String member_auth = mother.getMemberInfo().getMember_auth();
				if(!"".equals(member_auth))
				{
					char[] arr_auth = member_auth.toCharArray();
			        if(arr_auth != null && arr_auth.length == 15 && arr_auth[2] == 'N')
			        {
			        	alertDialog("\uad8c\ud55c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
			        	return;
			        }
				}
			}
			
			ISelection selection = tree_viewer.getSelection();
			if(selection != null && !selection.isEmpty())
			{
				int select_size = ((IStructuredSelection)selection).size();
				if(select_size == 1)
				{
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof CategoryInfo)
					{
						CategoryInfo cate_info = (CategoryInfo)obj;
						
						String err_msg = cate_info.getCate_name() + " \ubd84\ub958\uc758 \ubaa8\ub4e0 \uace0\uac1d\uc815\ubcf4\ub97c \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
						if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "\ud655\uc778", err_msg))
						{
							deleteCategoryGuest(cate_info);
						}
					}
				}
			}
		}
		
		private void deleteCategoryGuest(CategoryInfo cate_info)
		{
			String item01_enc = cate_info.getCate_01();
			String item02_enc = cate_info.getCate_02();
			String item_name_enc = cate_info.getCate_name();
			try
			{
				item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
				item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
				item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");
			}
			catch (Exception e)
			{;}
			
			String param = "req_mode=delete&cate_01="+item01_enc+"&cate_02="+item02_enc+"&item_name="+item_name_enc;
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/guest_all_delete.jsp";
			System.out.println("param:"+param);
			
			String rtn_data = "";
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int buf_size = 8192;
			byte[] buf = null;
			try
			{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();

				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.connect();

				OutputStream os = conn.getOutputStream();
				bw = new BufferedWriter(new OutputStreamWriter(os));
				bw.write(param);
				bw.flush();

				bw.close();
				bw = null;
				
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean reading = true;
				while(reading){
					buf = new byte[buf_size];
					if((cur_num = bis.read(buf)) < 0)reading = false;
					else baos.write(buf, 0, cur_num);
				}
				
				byte[] body = baos.toByteArray();
				baos.close();
				
				rtn_data = new String(body, "UTF-8");
			}
			catch(Exception e1)
			{
				System.out.println("e1:"+e1);
			}
			finally
			{
				try
				{
					if(bis != null)
					{
						bis.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(baos != null)
					{
						baos.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(bw != null)
					{
						bw.close();
					}
				}
				catch (Exception e) {;}
			}
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
								
								refreshGuestTable(null);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
			else
			{
				final String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
								if(!"".equals(err_msg_data))err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc0ad\uc81c\uc2e4\ud328", err_msg);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
		}
		
		private void deleteCategory(CategoryInfo cate_info)
		{
			String item01_enc = cate_info.getCate_01();
			String item02_enc = cate_info.getCate_02();
			String item_name_enc = cate_info.getCate_name();
			try
			{
				item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
				item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
				item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");
			}
			catch (Exception e)
			{;}
			
			String param = "req_mode=delete&item01="+item01_enc+"&item02="+item02_enc+"&item_name="+item_name_enc;
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/category_delete.jsp";
			System.out.println("param:"+param);
			
			String rtn_data = "";
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int buf_size = 8192;
			byte[] buf = null;
			try
			{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();

				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.connect();

				OutputStream os = conn.getOutputStream();
				bw = new BufferedWriter(new OutputStreamWriter(os));
				bw.write(param);
				bw.flush();

				bw.close();
				bw = null;
				
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean reading = true;
				while(reading){
					buf = new byte[buf_size];
					if((cur_num = bis.read(buf)) < 0)reading = false;
					else baos.write(buf, 0, cur_num);
				}
				
				byte[] body = baos.toByteArray();
				baos.close();
				
				rtn_data = new String(body, "UTF-8");
			}
			catch(Exception e1)
			{
				System.out.println("e1:"+e1);
			}
			finally
			{
				try
				{
					if(bis != null)
					{
						bis.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(baos != null)
					{
						baos.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(bw != null)
					{
						bw.close();
					}
				}
				catch (Exception e) {;}
			}
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
								
								treeRefreshButtonPressed();
								refreshGuestTable(null);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
			else
			{
				final String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
								if(!"".equals(err_msg_data))err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc0ad\uc81c\uc2e4\ud328", err_msg);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
		}
		
}
