package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class CrmDialog implements IPhoneStatusListener, IOfficeParent, IOpenerGoods, IOpenerRefresh {

	private NoteMainTray mother;
	
    private TreeViewer tree_viewer;
    private IAction add_action;
    private IAction upload_action;
    
    private void downXlsFromCampaign(CategoryInfo cate_info, String file_path) {
    	String item_name_enc = cate_info.getCate_name();
		String column = "B.cate_name,B.camp_status,A.cate_01,A.cate_02";
		String title = "캠페인,상태,분류1,분류2";
		String[] arr_col = {"member_name", "guest_name", "phone_num", "mobile_num", "info16",
				"fax_num", "email_addr", "birth_day", "last_day",
				"info01", "info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11", "info12",
				"info13", "info14", "info15", "home_addr", "office_addr", "guest_note"
				};
		String col_name = "";
		ColumnInfo col_info = null;
		for (int zz = 0; zz < arr_col.length; zz++) {
			col_info = mother.column_group.getColumn(arr_col[zz]);
			if ("Y".equals(col_info.getUse_yn())) {
				if ("home_addr".equals(arr_col[zz])) {
					column += ",A.post_code,A.post_addr,A.post_desc";
					title += ",우편번호(H),주소(H),상세주소(H)";
				} else if ("office_addr".equals(arr_col[zz])) {
					column += ",A.post_code_office,A.post_addr_office,A.post_desc_office";
					title += ",우편번호(O),주소(O),상세주소(O)";
				} else {
					column += ",A." + col_info.getColumn_name();
					title += "," + col_info.getShow_name();
				}
			}
		}
		String column_enc = "";
		String title_enc = "";
		try {
			item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");
			column_enc = URLEncoder.encode(column, "UTF-8");
			title_enc = URLEncoder.encode(title, "UTF-8");
		} catch (Exception ex) {
			
		}
		String param = "cate_name=" + item_name_enc + "&column=" + column_enc + "&title=" + title_enc;
        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/xls_camp_down.jsp";
        System.out.println("param:" + param);
        String rtn_data = "";
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
        FileOutputStream fos = null;
        boolean down_ok = false;
        int read_num = 0;
        int cur_num = 0;
        int len = 8192;
        byte[] buf = null;
        boolean w_blan = true;
        try {
            fos = new FileOutputStream(file_path);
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
            while (w_blan) {
            	buf = new byte[len];
            	cur_num = bis.read(buf);
            	if (cur_num < 0) {
            		w_blan = false;
            	} else {
            		fos.write(buf, 0, cur_num);
            	}
            }
            fos.close();
            down_ok = true;
        } catch (Exception e1) {
            System.out.println("e1:" + e1);
        } finally {
            try {
            	if (bis != null) {
            		bis.close();
            	}
            } catch (Exception ex2) {}
            try {
            	if (fos != null) {
            		fos.close();
            	}
            } catch (Exception ex2) {}
            try {
            	if (bw != null) {
            		bw.close();
            	}
            } catch (Exception ex2) {}
        }
        if (down_ok) {
            file_path = StrUtil.replaceStr(file_path, "\\", "/");
            int tmp_num01 = file_path.lastIndexOf("/");
            if (tmp_num01 > 0) {
            	String dir_path = file_path.substring(0, tmp_num01 + 1);
            	dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
        		try {
        			Runtime rt = Runtime.getRuntime();
        			rt.exec("explorer.exe " + " " + dir_path);
        		} catch (Exception ex) {
        			System.out.println(ex.toString());
        		}
            }
        }
    }

    private void downXlsCategory() {
		if ("상담원".equals(mother.getMemberInfo().getAdmin_level())) {
			String member_auth = mother.getMemberInfo().getMember_auth();
			if (!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if (arr_auth != null && arr_auth.length == 15) {
					if (arr_auth[1] == 'N') {
						String err_msg = "권한이 없습니다.";
						alertDialog(err_msg);
						return;
					}
				}
			}
		}
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	// if depth 0 this is index
        	if (cate_info.getCate_depth() > 0) {
                // 파일 다운로드 위치 확인
 				FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
 		        fd.setText("저장");
 		        fd.setFileName(cate_info.getCate_name() + ".csv");
 		        String[] filterExt = {"*.csv"};
 		        fd.setFilterExtensions(filterExt);
 		        String selected = fd.open();
   				if (selected != null) {
   					downXlsFromTxt(cate_info, selected);
   				}
     		}
        }
    }
    
    private void downXlsFromTxt(CategoryInfo cate_info, String file_path) {
    	String item01_enc = cate_info.getCate_01();
    	String item02_enc = cate_info.getCate_02();
    	cate_info.getCate_name();
		String column = "cate_01,cate_02";
		String title = "분류1,분류2";
		String[] arr_col = {"member_name", "guest_name", "phone_num", "mobile_num", "info16",
				"fax_num", "email_addr", "birth_day", "last_day",
				"info01", "info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11", "info12",
				"info13", "info14", "info15", "home_addr", "office_addr", "guest_note"
				};
		String col_name = "";
		ColumnInfo col_info = null;
		for (int zz = 0; zz < arr_col.length; zz++) {
			col_info = mother.column_group.getColumn(arr_col[zz]);
			if ("Y".equals(col_info.getUse_yn())) {
				if ("home_addr".equals(arr_col[zz])) {
					column += ",post_code,post_addr,post_desc";
					title += ",우편번호(H),주소(H),상세주소(H)";
				} else if ("office_addr".equals(arr_col[zz])) {
					column += ",post_code_office,post_addr_office,post_desc_office";
					title += ",우편번호(O),주소(O),상세주소(O)";
				} else {
					column += "," + col_info.getColumn_name();
					title += "," + col_info.getShow_name();
				}
			}
		}
		String column_enc = "";
		String title_enc = "";
		try {
			item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
			item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
			column_enc = URLEncoder.encode(column, "UTF-8");
			title_enc = URLEncoder.encode(title, "UTF-8");
		} catch (Exception ex) {
			
		}
		String param = "cate_01=" + item01_enc + "&cate_02=" + item02_enc + "&column=" + column_enc + "&title=" + title_enc;
        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/xls_cate_down.jsp";
        System.out.println("param:" + param);
        String rtn_data = "";
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
        FileOutputStream fos = null;
        boolean down_ok = false;
        int read_num = 0;
        int cur_num = 0;
        int len = 8192;
        byte[] buf = null;
        boolean w_blan = true;
        try {
            fos = new FileOutputStream(file_path);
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
            while (w_blan) {
            	buf = new byte[len];
            	cur_num = bis.read(buf);
            	if (cur_num < 0) {
            		w_blan = false;
            	} else {
            		fos.write(buf, 0, cur_num);
            	}
            }
            fos.close();
            down_ok = true;
        } catch (Exception e1) {
            System.out.println("e1:" + e1);
        } finally {
            try {
            	if (bis != null) {
            		bis.close();
            	}
            } catch (Exception ex2) {}
            try {
            	if (fos != null) {
            		fos.close();
            	}
            } catch (Exception ex2) {}
            try {
            	if (bw != null) {
            		bw.close();
            	}
            } catch (Exception ex2) {}
        }
        if (down_ok) {
            file_path = StrUtil.replaceStr(file_path, "\\", "/");
            int tmp_num01 = file_path.lastIndexOf("/");
            if (tmp_num01 > 0) {
            	String dir_path = file_path.substring(0, tmp_num01 + 1);
            	dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
        		try {
        			Runtime rt = Runtime.getRuntime();
        			rt.exec("explorer.exe " + " " + dir_path);
        		} catch (Exception ex) {
        			System.out.println(ex.toString());
        		}
            }
        }
    }
    
    // 분류 수정 실행
    private void renameCategoryCheck() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	renameCategory(cate_info);
        }
    }


    // 분류 수정 실행
    private void renameIndexCategory() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	renameIndexCategory(cate_info);
        }
    }
    

    // 캠페인 추가 대화상자 열기
    private void addCampaign() {
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
        int width = 320;
        int height = 370;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width)/2, (rec.height-height)/2 - 20);
        dialog.setSize(width,height);
        CampaignDialog a_form = new CampaignDialog(this);
        a_form.createPartControl(dialog);
        dialog.open();
    }

    // 분류 추가 대화상자 열기
    private void addCategory(CategoryInfo cate_info) {
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
        int width = 320;
        int height = 370;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width)/2, (rec.height-height)/2 - 20);
        dialog.setSize(width,height);
        CategoryDialog a_form = new CategoryDialog(this, cate_info, "add");
        a_form.createPartControl(dialog);
        dialog.open();
    }
    
    // 고객 추가
    private void addGuestCheck() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	refreshGuestTable(cate_info);
        	add_action.run();
        }
    }
    
    // 고객 일괄 추가
    private void addGuestBatchCheck() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	refreshGuestTable(cate_info);
        	upload_action.run();
        }
    }

    // 캠페인 고객 일괄 추가
    private void addCampaignData() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	ActionCampaign tmp_action = new ActionCampaign(this, cate_info);
        	tmp_action.run();
        }
    }

	private void moveCampaign() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	// 캠페인 정보를 읽는다.
        	ArrayList<CheckCampaign> m_list = getCampStatus(cate_info.getCate_name());
        	if (m_list.isEmpty()) {
    			String err_msg = "자료가 존재하지 않습니다.";
    			alertDialog(err_msg);
        	} else {
        		moveCampaign(cate_info, m_list);
        	}
        }
    }

    // 캠페인 이동 대화상자 열기
    private void moveCampaign(CategoryInfo cate_info, ArrayList<CheckCampaign> m_list) {
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.RESIZE);
        int width = 480;
        int height = 600;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
        dialog.setSize(width,height);
        MoveCampaignDialog a_form = new MoveCampaignDialog(this, cate_info, getGuestCategory(), m_list);
        a_form.createPartControl(dialog);
        dialog.open();
    }

    // 분류 추가
    private void addCategoryCheck() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
			// 추가 대화상자 열기
        	addCategory(cate_info);
        }
    }

	// 확인 후 캠페인 종료
    private void deleteCampaignCheck() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
			String err_msg = cate_info.getCate_name() + " 캠페인을 종료하시겠습니까?";
			if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
                deleteCampaign(cate_info);
            }
        }
    }
 
}
