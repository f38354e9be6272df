package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ManagerDialog implements IDateTime, IOpenerRefresh
{
  private ImageRegistry  imageRegistry   = new ImageRegistry();          // ImageRegistry

  // ┌────────────────────────────────────
  // │ 조회용 카테고리 트리뷰어
  // └────────────────────────────────────
  private MemberInfo member_info; // 로그인한 사용자 정보
  private Shell office_shell;
  private TreeViewer tree_viewer;
  private CategoryInfo root_info;
  private CategoryInfo cur_cate;
  private Text txt_cate;

  private Text txt_camp_begin;    // 캠페인 시작
  private Text txt_camp_end;    // 캠페인 종료

  private Group camp_grp;
  
  private Button btn_camp_begin;
  private Button btn_camp_end;

  /**
   * 캠페인 관련 버튼 처리
   * @param req_type 요청 = "ALL", "NO", "YES"
   */
  private void campButtonPressed(String req_type)
  {
    // "ALL" and "NO" do the same thing: clear and lock both dates, uncheck every `Button` in
    // `camp_grp` and disable the group. "YES" unlocks the group but keeps the texts and selections
    // as they were. Any other value changes nothing.
    if ("ALL".equals(req_type))
    {
      txt_camp_begin.setText("");
      txt_camp_begin.setEditable(false);
      txt_camp_end.setText("");
      txt_camp_end.setEditable(false);
      btn_camp_begin.setEnabled(false);
      btn_camp_end.setEnabled(false);
      
      Control [] arr_ctrl = camp_grp.getChildren();
      for (int zz = 0; zz < arr_ctrl.length; zz++)
      {
        if (arr_ctrl[zz] instanceof Button)
        {
          Button btn = (Button)arr_ctrl[zz];
          btn.setSelection(false);
        }
      }
      camp_grp.setEnabled(false);
  
    }
    else if ("NO".equals(req_type))
    {
      txt_camp_begin.setText("");
      txt_camp_begin.setEditable(false);
      txt_camp_end.setText("");
      txt_camp_end.setEditable(false);
      btn_camp_begin.setEnabled(false);
      btn_camp_end.setEnabled(false);

      Control [] arr_ctrl = camp_grp.getChildren();
      for (int zz = 0; zz < arr_ctrl.length; zz++)
      {
        if (arr_ctrl[zz] instanceof Button)
        {
          Button btn = (Button)arr_ctrl[zz];
          btn.setSelection(false);
        }
      }
      camp_grp.setEnabled(false);
    }
    else if ("YES".equals(req_type))
    {
      txt_camp_begin.setEditable(true);
      txt_camp_end.setEditable(true);
      
      btn_camp_begin.setEnabled(true);
      btn_camp_end.setEnabled(true);
      
      camp_grp.setEnabled(true);
    }
  }

  private void createLeftPanel(final Composite comp)
  {
    GridLayout full_layout = new GridLayout(1, false);
    full_layout.horizontalSpacing = 0; // 컬럼사이의 horizontal 간격
    full_layout.marginBottom = 5; // 마지막줄 아래쪽 여백
    full_layout.marginHeight = 0; // 커다란 여백 height
    full_layout.marginLeft = 0; // 첫번째 컬럼의 좌측 여백
    full_layout.marginRight = 0; // 마지막컬럼의 우측 여백
    full_layout.marginTop = 0; // 첫번째 줄 위쪽 여백
    full_layout.marginWidth = 0; // 커다란 여백 width
    full_layout.verticalSpacing = 0; // 라인 사이의 vertical 간격
    
    comp.setLayout(new GridLayout());
    TableUtil.colorWhiteGray(comp);
    comp.setLayoutData(new GridData(GridData.FILL_BOTH));

    GridLayout title_layout = new GridLayout(3, false);
    
    Composite one_comp = new Composite(comp, SWT.NONE);
    one_comp.setLayout(title_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    GridData gd_tree = new GridData(GridData.FILL_BOTH);
    tree_viewer = new TreeViewer(comp);
    tree_viewer.getTree().setLayoutData(gd_tree);
    tree_viewer.setContentProvider(new CategoryTreeContentProvider());
    tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
    TableUtil.colorWhiteGray(tree_viewer.getControl());
    
    tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() 
    { public void selectionChanged(SelectionChangedEvent event) 
      {
        if(event.getSelection() instanceof IStructuredSelection)
        {
          IStructuredSelection selection = (IStructuredSelection)event.getSelection();
          Object o = selection.getFirstElement();
          if(o instanceof CategoryInfo)
          {
            cur_cate = (CategoryInfo)o;
            // Depths 0 and 1 show the bare name, and depth 2 shows "parent > name". Any other
            // depth leaves the previous text in the field.
            if (cur_cate.getCate_depth() == 0)
            {
              txt_cate.setText(cur_cate.getCate_name());
            }
            else if (cur_cate.getCate_depth() == 1)
            {
              txt_cate.setText(cur_cate.getCate_name());
            }
            else if (cur_cate.getCate_depth() == 2)
            {
              txt_cate.setText(cur_cate.getCate_01() + " > " + cur_cate.getCate_name());
            }
          }

        }
      }
    });
  } // private void createLeftPanel(final Composite comp)
  
  

  /*******************************************************
   * 조회용 카테고리 구성
   *******************************************************/
  class CategoryTreeContentProvider implements ITreeContentProvider
  {
    public Object[] getChildren(Object parent_elem) 
    {
      if(parent_elem == null) return null;
      return ((CategoryInfo)parent_elem).getChild().toArray();
    }
    public Object getParent(Object elem)
    {
      if(elem == null) return null;
      return ((CategoryInfo)elem).getMother();
    }
    public boolean hasChildren(Object elem) 
    {
      // This casts without a null check, unlike the other methods here, so every element must be a
      // `CategoryInfo`.
      if(((CategoryInfo)elem).getChild().size() > 0) return true;
      return false;
    }
    public Object[] getElements(Object input_elem) 
    {
      if(input_elem == null) return null;
      return ((CategoryInfo)input_elem).getChild().toArray();
    }
    public void dispose() 
    {
    }
    public void inputChanged(Viewer view, Object old_input, Object new_input) 
    {
    }
  } // CategoryTreeContentProvider
  
  /*******************************************************
   * 조회용 카테고리 구성
   *******************************************************/
  class CategoryTreeLabelProvider implements ILabelProvider
  {
    public CategoryTreeLabelProvider() 
    {
    }
    public Image getImage(Object elem) 
    {
      if (elem instanceof CategoryInfo)
      {
        // A campaign category gets the sms icon. Otherwise a category with a member name gets the
        // file icon, and one without gets the list icon.
        if ("캠페인".equals(((CategoryInfo)elem).getCate_mode()))
        {
          return getLoadImage("icon/sms.gif");
        }
        else
        {
          if(! "".equals(((CategoryInfo)elem).getMember_name()))
          {
            return getLoadImage("icon/file_obj.gif");
          }
          else
          {
            return getLoadImage("icon/sms_list.gif");
          }
        }
      }
      else
      {
        return getLoadImage("icon/sms_list.gif");
      }
    }
    public String getText(Object elem) 
    {
      String text = ((CategoryInfo)elem).getCate_name();
      // The label is the name followed by the count, formatted by `StrUtil.getWonDot`, in
      // parentheses.
      text += " ("+StrUtil.getWonDot(((CategoryInfo)elem).getCount()) +")";
      
      return text;
    }
    public void addListener(ILabelProviderListener listener) 
    {
    }
    public void dispose() 
    {
    }
    public boolean isLabelProperty(Object elem, String prop)
    {
      return false;
    }
    public void removeListener(ILabelProviderListener listener) 
    {
    }
  } // CategoryTreeLabelProvider
  
  
  /** 서버에서 카테고리 정보 얻기 **/
  private void getCategoryInfo()
  {
    String admin_level_enc = this.member_info.getAdmin_level();
    try
    {
      // If encoding fails, the unencoded level is sent as is.
      admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
    }
    catch(Exception e)
    {     
    }
    String param = "admin_level=" + admin_level_enc + "&count_yn=Y";    

    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/category_mode.jsp?"+param;
    String rtn_data = "";
    
    HttpURLConnection conn = null;
    BufferedInputStream bis = null; 
    ByteArrayOutputStream baos = null;                       
    int len = 8192;
    byte[] buf = null;                           
    try
    {
      URL url = new URL(req_path);
      conn = (HttpURLConnection)url.openConnection();
      // A connect wait over 5 seconds or a read wait over 20 seconds ends in the catch, and an
      // empty result is then parsed.
      conn.setReadTimeout(20000);
      conn.setConnectTimeout(5000);
      conn.setRequestMethod("GET");
      conn.setDoInput(true);
      conn.connect();
      // This call forces the request to be sent. For an error status, `getInputStream` throws, and
      // `rtn_data` stays empty.
      conn.getResponseCode();
      
      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();            
      
      int read_num = 0;
      int cur_num = 0;
      boolean w_blan = true;
      while(w_blan)
      {                                       
        buf = new byte[len];     
        // `read` may return fewer than 8192 bytes, so only `cur_num` bytes are copied. It returns
        // -1 at the end of the stream.
        cur_num = bis.read(buf);
        if(cur_num < 0)
        {
          w_blan = false;
          break;
        }
        baos.write(buf, 0, cur_num);                  
      }            
      byte [] base_body = baos.toByteArray();     
      baos.close();
      
      rtn_data = new String(base_body, "UTF-8");    
    }     
    catch(Exception e1)
    {
      System.out.println("e1:"+e1);
    }
    finally
    {
      try
      {
        if(bis != null) bis.close();                
      }
      catch(Exception e2){}
      try
      {
        if(baos != null) baos.close();                
      }
      catch(Exception e3){}        
    }
    
    
    parseCategoryInfo(rtn_data);
  } // private void getCategoryInfo()
  

  /** 서버에서 받은 XML 을 파싱해서 CategoryInfo 에 저장 **/
  private void parseCategoryInfo(final String xml_data)
  {
    // Clearing first lets repeated loads rebuild the tree without duplicate nodes. The old
    // selection is dropped because that node is no longer in the tree.
    this.root_info.clearChild();
    this.cur_cate = null;
    CategoryInfo one_info = null;

    CategoryInfo guest_cate = new CategoryInfo();
    guest_cate.setCate_name("관리고객");
    guest_cate.setCate_mode("");
    guest_cate.setMother(this.root_info);
    this.root_info.addChild(guest_cate);

    CategoryInfo camp_cate = new CategoryInfo();

    // An empty or failed response has no `cate_idx`, so the tree then holds only the "관리고객" node
    // with a count of 0.
    if(xml_data.indexOf("cate_idx") >= 0)
    {
      int cur_num = 0;
      int begin_num = 0;
      String tmp_str = "";
      boolean w_blan = true;
      int tmp_num = 0;
      
      while(w_blan)
      {
        cur_num = xml_data.indexOf("<cate_idx>", begin_num);
        if(cur_num < 0)
        {
          w_blan = false;
          break;
        }
        // Starting the next search past the start of this `<cate_idx>` stops it from matching the
        // same record again, so each record is read once.
        begin_num = cur_num + 8;

        one_info = new CategoryInfo();

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
        tmp_num = 0;
        try
        {
          // A missing or non-numeric value leaves 0.
          tmp_num = Integer.parseInt(tmp_str);   // 카테고리 인덱스
        }
        catch(Exception e1)
        {
        }
        one_info.setCate_idx(tmp_num);  // cate_idx

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
        tmp_num = 0;
        try
        {
          tmp_num = Integer.parseInt(tmp_str);  // 카테고리 depth
        }
        catch(Exception e1)
        {
        }
        one_info.setCate_depth(tmp_num);  // cate_depth

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");
        one_info.setCate_name(tmp_str);  // cate_name

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
        one_info.setCate_01(tmp_str);    // cate_01

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
        one_info.setCate_02(tmp_str);    // cate_02

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
        one_info.setMember_name(tmp_str);  // member_name

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_mode");
        one_info.setCate_mode(tmp_str);    // cate_mode

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "count");
        tmp_num = 0;
        try
        {
          tmp_num = Integer.parseInt(tmp_str);    // 고객수
        }
        catch(Exception e1)
        {
        }
        one_info.setCount(tmp_num);             // count

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "color_num");
        one_info.setColor_num(tmp_str);             // color_num

        // 캠페인 카테고리는 무시한다
        if("캠페인".equals(one_info.getCate_mode()))
        {
          continue;
        }

        // 상담원인 경우도 각 상담원에게 연결된 카테고리만 보여줘야 한다
        if("상담원".equals(member_info.getAdmin_level()))
        {
          // 다른 상담원에게 연결된 카테고리라면 무시한다
          if(!"".equals(one_info.getMember_name()))
          {
            if(!member_info.getMember_name().equals(one_info.getMember_name()))
            {
              continue;
            }
          }
          if(one_info.getCate_depth() == 1)
          {
            // The "관리고객" total adds only the depth-1 counts that pass the filters. Depth-2 counts
            // are not added, so rows with 5 and 7 give 12.
            guest_cate.setCount(guest_cate.getCount() + one_info.getCount()); // count 

            if ("킬페인".equals(one_info.getCate_mode()))
            {
              one_info.setMother(camp_cate);
              camp_cate.addChild(one_info);
            }
            else
            {
              one_info.setMother(guest_cate);
              guest_cate.addChild(one_info);
            }
          }
          else if(one_info.getCate_depth() == 2)
          {
            // A depth-2 row is attached only when its depth-1 parent (matched by `cate_01` against
            // `cate_name`) was already added earlier in the response. A row whose parent comes
            // later, or never comes, is dropped.
            ArrayList<CategoryInfo> one_list = guest_cate.getChild();
            if(!one_list.isEmpty())
            {
              for(int zz = 0; zz < one_list.size(); zz++)
              {
                if(one_info.getCate_01().equals(one_list.get(zz).getCate_name()))
                {
                  one_list.get(zz).addChild(one_info);
                  one_info.setMother(one_list.get(zz));
                  break;
                }
              }
            }
          }
        }
        else
        {
          // Any other level sees every non-campaign row. Rows whose depth is not 1 or 2, including
          // a depth that failed to parse as 0, are never attached.
          if(one_info.getCate_depth() == 1)
          {
            guest_cate.setCount(guest_cate.getCount() + one_info.getCount()); // count
            one_info.setMother(guest_cate);
            guest_cate.addChild(one_info);
          }
          else if(one_info.getCate_depth() == 2)
          {
            ArrayList<CategoryInfo> one_list = guest_cate.getChild();
            if(!one_list.isEmpty())
            {
              for(int zz = 0; zz < one_list.size(); zz++)
              {
                if(one_info.getCate_01().equals(one_list.get(zz).getCate_name()))
                {
                  one_list.get(zz).addChild(one_info);
                  one_info.setMother(one_list.get(zz));
                  break;
                }
              }
            }
          }
        }
      }
    }
    
    try
    {
      Display tmp_display = this.office_shell.getDisplay();
      if(tmp_display != null && ! tmp_display.isDisposed())
      {
        // SWT widgets may be touched only on the UI thread. `asyncExec` queues the refresh there
        // and returns at once, so the tree updates after this method ends.
        tmp_display.asyncExec(new Runnable()
        { 
          public void run()
          {
            try
            {
              tree_viewer.setInput(root_info);
              // Level 2 opens the hidden root and the "관리고객" node, so the depth-1 categories are
              // visible.
              tree_viewer.expandToLevel(2);              
            }
            catch(Exception e2)
            {
            }
          }
        });
      }                    
    }
    catch(Exception e1)
    {        
    }                                
  } // private void parseCategoryInfo(final String xml_data)



  private void cancelButtonPressed()
  {
    // This closes whichever shell is active when the button fires.
    Display.getCurrent().getActiveShell().close();
  }
  
  // ┌────────────────────────────────────
  // │ 닫기 버튼이 있는 하단버튼 Composite
  // └────────────────────────────────────
  private void createButtonPanel(Composite parent_comp)
  {
    parent_comp.setLayout(new FormLayout());
    
    Button cancel_button = new Button(parent_comp, SWT.PUSH);
    cancel_button.setText("    닫기(&C)    ");
    FormData form_data = null;
    form_data = new FormData();
    form_data.right = new FormAttachment(100, -20);
    form_data.bottom = new FormAttachment(100, -10);
    cancel_button.setLayoutData(form_data);
    cancel_button.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        cancelButtonPressed();
      }
    });
    
  } // private void createButtonPanel(Composite parent_comp)

  
  public Image getLoadImage(String img_name)
  {
    // Each path is registered once. The registry builds the image on first `get` and hands back
    // the same instance on later calls.
    if(imageRegistry.getDescriptor(img_name) == null)
    {
      ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
      imageRegistry.put(img_name, descriptor);
    }    
    return imageRegistry.get(img_name);
  } // public Image getLoadImage(String img_name)

  /**
   * This does the same as `getLoadImage` and shares its cache.
   */
  public Image getImage(String img_name)
  {
    if(imageRegistry.getDescriptor(img_name) == null)
    {
      ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
      imageRegistry.put(img_name, descriptor);
    }    
    return imageRegistry.get(img_name);
  } // public Image getImage(String img_name)

/*****************************************************
 * 날짜를 선택하는 폼을 생성한다.
 *****************************************************/
private void createDayDialog(Text req_text)
{
Shell dialog = new Shell(Display.getCurrent().getActiveShell(), 
        SWT.SHELL_TRIM);
Point pt = req_text.toDisplay(1, 1);
// The popup opens 12 pixels below the top-left of the text field.
dialog.setLocation(pt.x, pt.y + 12);

String day_str = req_text.getText().trim();
Calendar cur_cal = null;
// Only a 10-character value is parsed, with midnight appended. Any other length, or a parse that
// returns null, falls back to today.
if(day_str.length() == 10)
{
  cur_cal = CalUtil.getCalendarFromString(day_str+" 00:00:00");
}
if(cur_cal == null)
{
  cur_cal =  Calendar.getInstance();
}

DateDialog a_form = new DateDialog(this, req_text, cur_cal);
a_form.createPartControl(dialog);
dialog.pack();
dialog.open();

} // private void createDayDialog()

/*****************************************************
 * IDateTime 인터페이스 구현 메소드
 *****************************************************/
public void setDateTime(String date_time, Text from)
{
// `DateDialog` calls this back with the chosen value, which is written into the field it was
// opened for.
from.setText(date_time);
} // public void setDateTime(String date_time, Text from)

}
