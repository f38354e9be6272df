/*
 * Builds a dialog that registers several members at once. A multi-line text area takes one member
 * per line, with fields split by tab or comma, and single-line fields give values shared by every
 * member: department, password, phone password, office id, SMS id and sender number.
 * createPartControl must run first with a Shell; it creates the widgets that getErrorMessage and
 * okButtonPressed later read. On apply, the input is checked and all members are packed into one
 * URL-encoded POST body with repeated member keys, then sent to a batch-update page on the login
 * host. A reply containing "OK" closes the dialog and calls the opener's refresh with "insert".
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * 
 * <p>Title: 상담원 등록다이얼로그</p>
 * <p>Description: 여러 상담원을 한번에 간편히 등록하는 창</p> 
 */
public class MemberMultiAddDialog {
	/**
	 * Created in createMainPanel and disposed by the shell's dispose listener, which checks for
	 * null in case the panel was never built.
	 */
	private FormToolkit toolkit = null;
	private Form form = null;
	
	/**
	 * Caches images by path for getImage; the shell's dispose listener disposes the registry and
	 * every image in it, so callers must not dispose images they get.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	/**
	 * Receives refreshData("insert") only after the server reply contains "OK".
	 */
	private IOpenerRefresh opener = null;
	
	/**
	 * The hosting shell, closed by cancel and after a successful save; alertMessage also takes its
	 * display from it.
	 */
	private Shell popup_shell = null;
	
	/**
	 * Member rows, one per line; both validation and request building read it again, so it is
	 * never cached.
	 */
	private Text txt_data = null;
	
	private Text txt_part_name = null;
	
	private Text txt_member_pwd = null;
	
	private Text txt_moim_passwd = null;
	
	private Text txt_office_id = null;

	private Text txt_sms_id = null;

	private Text txt_sms_number = null;
	
	
	/**
	 * Only stores the opener; no widget exists until createPartControl is called.
	 */
	public MemberMultiAddDialog(IOpenerRefresh opener)	{
		this.opener = opener;
	}
	/**
	 * Create contents of the dialog
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(this.getImage("icon/icon.png"));	
		// parent_comp was already cast to Shell on the line above, so it must be a Shell, and
		// getShell returns that same shell.
		popup_shell = parent_comp.getShell();
	    popup_shell.setText("상담원 등록");
		// Frees the toolkit's resources and all registry images together with the shell.
		popup_shell.addListener(SWT.Dispose, new Listener()	{
			public void handleEvent(Event e)	{
				if(toolkit != null)	{
					toolkit.dispose();
				}
				imageRegistry.dispose();
			}
		});

		// Zero margins and spacing let the three stacked rows meet edge to edge: the main panel
		// takes the spare height, then a separator line, then the button bar.
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		parent_comp.setLayout(top_layout);
		
		Composite main_panel = new Composite(parent_comp,SWT.NONE);
		Composite line_panel = new Composite(parent_comp,SWT.NONE);
		Composite button_panel = new Composite(parent_comp,SWT.NONE);
		
		// A height hint of 1 turns the dark-gray line_panel into a one-pixel rule, and the button
		// bar is held at 45 pixels.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}
		
	private void createMainPanel(Composite composite)	{
		composite.setLayout(new FillLayout());
		// Bound to this display and kept in a field so the dispose listener can release it.
		toolkit = new FormToolkit(composite.getDisplay());
		form = toolkit.createForm(composite);
		toolkit.decorateFormHeading(form);
		form.setText("신규 상담원 간편등록");
		toolkit.decorateFormHeading(form);
		form.getBody().setLayout(new GridLayout());
		
		TableUtil.colorWhiteGray(form.getBody());
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		// Any exception while building the fields is printed to standard output and not rethrown,
		// so the shell still opens.
		try	{
			displayMain(main_comp);
		}catch(Exception e1)	{
			System.out.println("e1:"+e1);
		}
	}
	
	/**
	 * Uses a two-column grid: the instruction labels and the data area span both columns, and each
	 * later label and text pair takes one row.
	 */
	private void displayMain(Composite composite)	{
		GridLayout comp_layout = new GridLayout(1,false);
		composite.setLayout(comp_layout);
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		
		one_panel = new Composite(composite,SWT.NONE);
		one_layout = new GridLayout(2,false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_two = new GridData(GridData.FILL_HORIZONTAL);
		gd_two.horizontalSpan = 2;
		
		dummy_label = new CLabel(one_panel,SWT.NONE);
		dummy_label.setText("- 아래 순서대로 콤마(,) 또는 탭으로 구분 입력");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.setLayoutData(gd_two);
		
		dummy_label = new CLabel(one_panel,SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("이름,전화번호,아이피,별칭,휴대폰번호");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.setLayoutData(gd_two);
		
		GridData gd_two_both = new GridData(GridData.FILL_BOTH);
		gd_two_both.horizontalSpan = 2;
		// FILL_BOTH plus a span of 2 lets the data area take all spare height in the grid.
		txt_data = new Text(one_panel,SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		txt_data.setLayoutData(gd_two_both);
		
		// Switches the shell's input mode to Korean through TableUtil when the data area gains
		// focus, since names are typed here.
		txt_data.addListener(SWT.FocusIn, new Listener()	{
			public void handleEvent(Event e)	{
				TableUtil.setImeModeKr(txt_data.getShell());
			}
		});
		
		
		dummy_label = new CLabel(one_panel,SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("부서명");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_part_name = new Text(one_panel,SWT.BORDER);
		txt_part_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Same Korean input switch for the department field; the password, id and number fields do
		// not get it.
		txt_part_name.addListener(SWT.FocusIn, new Listener()	{
			public void handleEvent(Event e)	{
				TableUtil.setImeModeKr(txt_part_name.getShell());
			}
		});
		
		
		dummy_label = new CLabel(one_panel,SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("비밀번호");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_member_pwd = new Text(one_panel,SWT.BORDER);
		txt_member_pwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel,SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("전화비밀번호");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_moim_passwd = new Text(one_panel,SWT.BORDER);
		txt_moim_passwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		dummy_label = new CLabel(one_panel,SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("Office Id");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_office_id = new Text(one_panel,SWT.BORDER);
		txt_office_id.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		dummy_label = new CLabel(one_panel,SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("SMS Id");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_sms_id = new Text(one_panel,SWT.BORDER);
		txt_sms_id.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel,SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("발신번호");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_sms_number = new Text(one_panel,SWT.BORDER);
		txt_sms_number.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		

	}
	
	/**
	 * Returns the first failing message, or null when input is valid. Checks run in order:
	 * department, password, non-empty member data, then each line must split into at least three
	 * fields.
	 */
	private String getErrorMessage()	{
		String err_msg = null;
		
		if("".equals(txt_part_name.getText().trim()))	{
			err_msg = "부서명을 입력해주세요.";
			return err_msg;
		}
		
		if("".equals(txt_member_pwd.getText().trim()))	{
			err_msg = "비밀번호를 입력해주세요.";
			return err_msg;
		}

		String tmp_data = txt_data.getText().trim();
		if("".equals(tmp_data))	{
			err_msg = "상담원정보를  입력해주세요.";
			return err_msg;
		}
		
		// A null or empty split falls to the else branch and is reported as an error.
		String[] arr_data = StrUtil.tokenFilter(tmp_data, "\n");
		if(arr_data != null && arr_data.length > 0)	{
			// Stays true until the first line with fewer than three fields; the loop stops there.
			boolean a_blan = true;
			for(int zz = 0; zz < arr_data.length ; zz++)	{	
				// Tab is tried first, and comma only when the tab split gives fewer than three
				// fields, the same order okButtonPressed uses.
				String[] arr_sub = StrUtil.tokenFilterAll(arr_data[zz], "\t");
				if(arr_sub.length < 3)	{
					arr_sub = StrUtil.tokenFilterAll(arr_data[zz], ",");
					if(arr_sub.length < 3)	{
						a_blan = false;
						break;
					}
				}
			}
			
			if(a_blan == false)	{
				err_msg = "상담원정보를 정확히 입력해주세요.";
			}
			// Still null here when every line passed, which tells okButtonPressed to go on.
			return err_msg;
		}	else	{
			err_msg = "상담원정보를 정확히 입력해주세요.";
			return err_msg;
		}
		
	}
	
	/**
	 * Checks input, builds the request body, posts it when at least one member row was added, and
	 * judges success by the reply text.
	 */
	private void okButtonPressed()	{
		String err_msg = this.getErrorMessage();
		if(err_msg != null)	{
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return;
		}
		
		// Shared fields are added once. Each member line then adds member_name, moim_number,
		// moim_ip, alias and mobile_number in line order, so the server receives parallel repeated
		// keys.
		String param = "req_mode=batch";
		
		String part_name = txt_part_name.getText().trim();
		String member_pwd = txt_member_pwd.getText().trim();
		// Every member in the batch gets this fixed level and the fixed use flag below.
		String admin_level = "상담원";
		String moim_passwd = txt_moim_passwd.getText().trim();
		String office_id = txt_office_id.getText().trim();
		String sms_id = txt_sms_id.getText().trim();
		// The sender number goes through the same StrUtil helper as the per-member phone and
		// mobile columns.
		String sms_number = StrUtil.trimNumberFromString(txt_sms_number.getText().trim());
		String use_yn = "사용";
		
		// An exception while encoding is swallowed, and the body keeps whatever was added before
		// it.
		try	{
			param += "&part_name=" + URLEncoder.encode(part_name,"UTF-8");
			param += "&member_pwd=" + URLEncoder.encode(member_pwd,"UTF-8");
			param += "&admin_level=" + URLEncoder.encode(admin_level,"UTF-8");
			param += "&moim_passwd=" + URLEncoder.encode(moim_passwd,"UTF-8");
			param += "&office_id=" + URLEncoder.encode(office_id,"UTF-8");
			param += "&sms_id=" + URLEncoder.encode(sms_id,"UTF-8");
			param += "&sms_number=" + URLEncoder.encode(sms_number,"UTF-8");
			param += "&use_yn=" + URLEncoder.encode(use_yn,"UTF-8");
			
			String tmp_data = txt_data.getText().trim();
			System.out.println("tmp_data:"+tmp_data);
			String[] arr_data = StrUtil.tokenFilter(tmp_data, "\n");
			// Each line's fields are name, phone, IP, optional alias and optional mobile; fields
			// after the fifth are ignored, and a line under three fields on both splits is
			// skipped.
			for(int zz = 0; arr_data != null && zz < arr_data.length ; zz++)	{
				
				String[] arr_sub = StrUtil.tokenFilterAll(arr_data[zz], "\t");
				if(arr_sub != null && arr_sub.length >= 3)	{
					param += "&member_name=" + URLEncoder.encode(arr_sub[0],"UTF-8");
					param += "&moim_number=" + URLEncoder.encode(StrUtil.trimNumberFromString(arr_sub[1]),"UTF-8");
					param += "&moim_ip=" + URLEncoder.encode(arr_sub[2],"UTF-8");
					
					if(arr_sub.length > 3)	{
						param += "&alias=" + URLEncoder.encode(arr_sub[3],"UTF-8");
					}	else	{
						param += "&alias=";
					}
					
					if(arr_sub.length > 4)	{
						param += "&mobile_number=" + URLEncoder.encode(StrUtil.trimNumberFromString(arr_sub[4]),"UTF-8");	
					}	else	{
						param += "&mobile_number=";
					}					
				}	else	{
					arr_sub = StrUtil.tokenFilterAll(arr_data[zz], ",");
					if(arr_sub != null && arr_sub.length >= 3)	{
						param += "&member_name=" + URLEncoder.encode(arr_sub[0],"UTF-8");
						param += "&moim_number=" + URLEncoder.encode(StrUtil.trimNumberFromString(arr_sub[1]),"UTF-8");
						param += "&moim_ip=" + URLEncoder.encode(arr_sub[2],"UTF-8");
						
						if(arr_sub.length > 3)	{
							param += "&alias=" + URLEncoder.encode(arr_sub[3],"UTF-8");
						}	else	{
							param += "&alias=";
						}
						
						if(arr_sub.length > 4)	{
							param += "&mobile_number=" + URLEncoder.encode(StrUtil.trimNumberFromString(arr_sub[4]),"UTF-8");	
						}	else	{
							param += "&mobile_number=";
						}					
					}	
				}
				
				
			}
			
		}catch(Exception e)	{
			
		}
		
		// The page path is fixed and the host comes from DEFINE.LOGIN_URL over plain http.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/member_batch_update.jsp";
		
		// Stays empty when no request is sent or the request fails, which leads to the failure
		// message.
		String rtn_data = "";
		// The body always starts with req_mode, so a match at any index above 0 means at least one
		// member was added.
		if(param.indexOf("&member_name") > 0)	{	
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			
			// 0x2000 is an 8192-byte read chunk.
			int len = 0x2000;
			byte[] buf = null;
			
			System.out.println("req_path:"+req_path);
			try	{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				// A request may wait up to 5 seconds to connect and 10 seconds for each read
				// before it throws.
				conn.setReadTimeout(10000); //10초동안 응답이 없으면 중단.
				conn.setConnectTimeout(5000); //5초동안 연결이 안되면 중단.
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();
	
				// No charset is given, but URLEncoder output is plain ASCII, so the written bytes
				// are the same in any ASCII-compatible platform encoding.
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				// Set to null so the finally block does not close the writer a second time.
				bw = null;
	
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();

				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;

				// Reads chunks until read returns -1, adding only the cur_num bytes actually read
				// each time.
				while(w_blan)	{
					buf = new byte[len];
					cur_num= bis.read(buf);
					
					if(cur_num >= 0)    {
						baos.write(buf, 0, cur_num);
					}   else    {
						w_blan = false;
					}
				}

				byte[] base_body = baos.toByteArray();
				baos.close();
				// The reply is decoded as UTF-8 before it is searched for "OK".
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception e1)	{
				System.out.println("e1:"+e1);
			}finally	{
				
				// Each stream is closed in its own try so that one failing close does not skip the
				// rest.
				try	{
					if(bis != null)	{
						bis.close();
					}	
				}catch(Exception e1)	{
					
				}
				
				try	{
					if(baos != null)	{
						baos.close();
					}
				}catch(Exception e1)	{
					
				}
				
				try	{
					if(bw != null)	{
						bw.close();
					}
				}catch(Exception e1)	{
					
				}
				
			}
		}
		
		// Success is any reply containing "OK". The confirmation is queued with asyncExec, the
		// shell closes, and then the opener refreshes.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0)	{
			alertDialog("저장하였습니다.");
			popup_shell.close();
			opener.refreshData("insert");
		}	else	{
			alertMessage("저장실패");
		}
	}
	
	/**
	 * Closes without sending anything; the dispose listener frees the toolkit and images.
	 */
	private void cancelButtonPressed()	{
		popup_shell.close();
	}
	/**
	 * FormLayout puts cancel 20 pixels from the right and 10 from the bottom, and places the
	 * 90-pixel-wide apply button 10 pixels to its left.
	 */
	private void createButtonPanel(Composite parent_comp)	{
		parent_comp.setLayout(new FormLayout());
			
		Button cancel_button = new Button(parent_comp,SWT.PUSH);
		Button ok_button = new Button(parent_comp,SWT.PUSH);
		
		// The & marks Alt mnemonics, C for close and S for apply.
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    적용(&S)    ");

		FormData form_data = null;
		
		form_data = new FormData();
		form_data.right = new FormAttachment(100,-20);
		form_data.bottom = new FormAttachment(100,-10);
		cancel_button.setLayoutData(form_data);

		
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(cancel_button,-10);
		form_data.bottom = new FormAttachment(100,-10);
		ok_button.setLayoutData(form_data);

		cancel_button.addSelectionListener(new SelectionAdapter()	{
			public void widgetSelected(SelectionEvent e)	{
				cancelButtonPressed();
			}
		});
		
		ok_button.addSelectionListener(new SelectionAdapter()	{
			public void widgetSelected(SelectionEvent e)	{
				okButtonPressed();
			}
		});
	}
	
	
	
	
	
	/**
	 * Loads lazily from a path relative to this class, e.g. "icon/icon.png" is found next to the
	 * class file; later calls reuse the cached image.
	 */
	public Image getImage(String img_name)    {
		if(imageRegistry.getDescriptor(img_name) == null)  {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	
	/**
	 * Queues an information box with asyncExec so it opens after the current event; it does
	 * nothing when the message is null, there is no shell, or the display is disposed, and it
	 * swallows exceptions.
	 */
	public void alertMessage(final String err_msg)	{
		try	{
			if(err_msg != null && popup_shell != null)	{
				Display tmp_display = popup_shell.getDisplay();
				if(tmp_display != null && tmp_display.isDisposed() == false)	{
					tmp_display.asyncExec(new Runnable()	{
						public void run()	{
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
			
		}catch(Exception e1)	{
			
		}
	}
	
	/**
	 * Must run on the UI thread, since Display.getCurrent is used. It opens an AlertDialog in a
	 * separate tool shell placed 20 pixels above center on the primary monitor, e.g. on 1920x1080
	 * at x=(1920-200)/2=860 and y=(1080-80)/2-20=480.
	 */
	public void alertDialog(final String err_msg)	{
		try	{
			if(err_msg != null && Display.getCurrent().getActiveShell().isDisposed() == false)	{
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && tmp_display.isDisposed() == false)	{
					tmp_display.asyncExec(new Runnable()	{
						public void run()	{
							try	{
								Shell alert_shell = new Shell((Display)null,SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width-width)/2,(rec.height - height)/2 - 20);

								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							}catch(Exception e)	{
								
							}
						}
					});
				}
			}
			
		}catch(Exception e1)	{
			
		}
		
	}
}
