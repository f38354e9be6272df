package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener{

  public MemberInfo member_info;

  private int mp3_check_count;

  /**
   * Posts the call details as form fields to call_update.jsp; failures are only logged.
   */
  private void addCallInfo(PhoneHandler handler)
  {
    String member_name_enc = member_info.getMember_name();
    String call_type_enc = handler.getCall_type();
    String begin_date_enc = handler.getBegin_date();
    String guest_phone_enc = handler.getGuest_phone();
    String guest_name_enc = handler.getGuest_name();
    String alias_enc = member_info.getAlias();

    try
    {
      // Values are encoded one after another, so an exception leaves that value and every later
      // one unencoded.
      member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
      call_type_enc = URLEncoder.encode(call_type_enc, "UTF-8");
      begin_date_enc = URLEncoder.encode(begin_date_enc, "UTF-8");
      guest_phone_enc = URLEncoder.encode(guest_phone_enc, "UTF-8");
      guest_name_enc = URLEncoder.encode(guest_name_enc, "UTF-8");
      alias_enc = URLEncoder.encode(alias_enc, "UTF-8");

    }
    catch(Exception e)
    {

    }

    String param = "call_idx=" + handler.getCall_idx() + "&call_time=" + handler.getCall_time();
    param += "&guest_phone=" + guest_phone_enc + "&alias=" + alias_enc;
    // A zero or negative call_idx also sends guest and member details; a positive one sends only
    // the shared fields.
    if(handler.getCall_idx() <= 0L)
    {
      param += "&guest_idx=" + handler.getGuest_idx() + "&guest_name=" + guest_name_enc;
      param += "&member_name=" + member_name_enc + "&member_phone=" + member_info.getMoim_number();
    }
    param += "&call_status=" + handler.getCall_status() + "&call_type=" + call_type_enc;

    String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_update.jsp";
    System.out.println("call_update.jsp call_info call_idx:" + handler.getCall_idx() + " req_path:" + req_path);
    byte[] base_body;
    String rtn_data = "";
    HttpURLConnection conn = null;
    BufferedInputStream bis = null;
    ByteArrayOutputStream baos = null;
    BufferedWriter bw = null;

    int read_num, cur_num;
    int len = 8192;
    boolean w_blan;

    byte[] buf = null;
    try
    {
      URL url = new URL(req_path);
      conn = (HttpURLConnection)url.openConnection();
      // Connecting may take up to 5 seconds and each read up to 10 seconds before an exception is
      // thrown.
      conn.setReadTimeout(10000);
      conn.setConnectTimeout(5000);
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.connect();

      // The body is already URL-encoded, so the default charset of the writer does not change the
      // bytes sent.
      bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
      bw.write(param);
      bw.flush();
      bw.close();
      bw = null;
      // Reading the status here sends the request; an error status makes getInputStream throw,
      // which the catch below logs, leaving rtn_data empty.
      conn.getResponseCode();
      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      read_num = 0;
      cur_num = 0;
      w_blan = true;
      while(w_blan)
      {
        buf = new byte[len];
        cur_num = bis.read(buf);
        if(cur_num >= 0)
        {
          baos.write(buf, 0, cur_num);
        }
        else
        {
          w_blan = false;
        }
      }
      base_body = baos.toByteArray();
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
        if(bis != null)
        {
          bis.close();
        }
      }
      catch(Exception e2)
      {
        ;
      }

      try
      {
        if(baos != null)
        {
          baos.close();
        }
      }
      catch(Exception e2)
      {
        ;
      }
      try
      {
        if(bw != null)
        {
          bw.close();
        }
      }
      catch(Exception e2)
      {
        ;
      }

    }

    if(rtn_data != null)
    {
      if(rtn_data.indexOf("OK") >= 0)
        ;// 처리 완료
    }
  }

  //전화 녹음 업로드 체크 클래스
  class CheckMp3Job extends TimerTask
  {
    @Override
    public void run()
    {
      NoteMainTray.this.checkMp3(talk_info);
    }

    public CheckMp3Job(PhoneHandler talk_info)
    {
      this.talk_info = talk_info;
    }

    private PhoneHandler talk_info;
  }

  /**
   * Waits until the wav file is gone, then uploads the mp3 and moves it into the dated record
   * folder, or deletes both files after 30 checks.
   */
  public void checkMp3(PhoneHandler talk_info)
  {
    //wav 파일이 남아 있으면 10초간격으로 다시 체크를 한다.
    //30번 반복 후에도 남아 있으면 wav, mp3 파일을 삭제한다.

    File ff_wav = new File(talk_info.getFile_path() + "/" + talk_info.getWav_file_name());
    if(ff_wav.exists())
    {
      // The counter is a field of the tray, so every pending check on this object adds to the same
      // count rather than keeping one count per recording.
      mp3_check_count++;
      System.out.println("CheckMp3Job Wav File exists!!:" + mp3_check_count);
      //30번을 넘으면 더이상 체크를 하지 않고 파일 삭제
      if(mp3_check_count < 30)
      {
        // Each retry schedules a new one-shot Timer 10 seconds out, so 30 checks span about five
        // minutes before the files are deleted.
        CheckMp3Job check_job = new CheckMp3Job(talk_info);
        Timer mp3_timer = new Timer();
        mp3_timer.schedule(check_job, 10000L);
      }
      else
      {
        //wav파일 삭제
        ff_wav = new File(talk_info.getFile_path() + "/" + talk_info.getWav_file_name());
        if(ff_wav.exists())
        {
          ff_wav.delete();
        }
        //mp3 파일 삭제
        File ff_mp3 = new File(talk_info.getFile_path() + "/" + talk_info.getFile_name());
        if(ff_mp3.exists())
        {
          ff_mp3.delete();
        }
      }
    }
    else
    {
      File ff_mp3 = new File(talk_info.getFile_path() + "/" + talk_info.getFile_name());
      int call_time = 0;
      if(ff_mp3.exists())
      {
        // The size is divided by 4084 with integer truncation, so a 40,840-byte file gives 10 and
        // anything under 4084 bytes gives 0, which skips the upload.
        call_time = (int)(ff_mp3.length() / 4084L);
      }

      if(call_time > 0)
      {
        // The boundary is made only of digits, the file size followed by the current milliseconds,
        // so it changes on every upload.
        String boundary = String.valueOf(ff_mp3.length()) + String.valueOf(System.currentTimeMillis());

        StringBuffer postDataBuilder = new StringBuffer();
        String key_name = "";
        String value_name = "";

        key_name = "call_idx";
        value_name = String.valueOf(talk_info.getCall_idx());
        postDataBuilder.append("--" + boundary + "\r\n");
        postDataBuilder.append("Content-Disposition: form-data; name=\""
          + key_name + "\"\r\n\r\n" + value_name);
        postDataBuilder.append("\r\n");

        key_name = "call_time";
        value_name = String.valueOf(call_time);

        postDataBuilder.append("--" + boundary + "\r\n");
        postDataBuilder.append("Content-Disposition: form-data; name=\""
          + key_name + "\"\r\n\r\n" + value_name);
        postDataBuilder.append("\r\n");

        key_name = "upload";
        postDataBuilder.append("--" + boundary + "\r\n");
        postDataBuilder.append("Content-Disposition: form-data; name=\""
          + key_name + "\"; filename=\"" + talk_info.getFile_name() + "\"\r\n");
        // This blank line ends the part headers; the file bytes follow it directly, with no
        // Content-Type line for the part.
        postDataBuilder.append("\r\n");

        // The leading CRLF ends the file data, and the trailing "--" closes the whole multipart
        // body.
        String tail = "\r\n--" + boundary + "--\r\n";

        int total_len = postDataBuilder.toString().getBytes().length +
            tail.getBytes().length;
        total_len += (int)ff_mp3.length();

        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/upload_mp3.jsp";
        System.out.println("req_path:" + req_path);
        byte[] base_body;
        String rtn_data = "";
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
        BufferedOutputStream bos = null;

        int read_num, cur_num;
        int len = 8192;
        boolean w_blan;

        byte[] buf = null;
        try
        {
          URL url = new URL(req_path);
          conn = (HttpURLConnection)url.openConnection();
          conn.setReadTimeout(10000);
          conn.setConnectTimeout(5000);
          conn.setRequestMethod("POST");
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setUseCaches(false);
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
          conn.connect();

          FileInputStream in = new FileInputStream(ff_mp3);

          bos = new BufferedOutputStream(conn.getOutputStream());

          // The part headers, the raw file bytes and the closing tail must go out in exactly this
          // order for the multipart body to parse.
          bos.write(postDataBuilder.toString().getBytes());
          int bufferSize = 4096;
          // The file is copied in 4096-byte blocks plus a remainder; a 10,000-byte file gives two
          // full blocks and 1808 bytes.
          int gain = (int)(ff_mp3.length() / bufferSize);
          int remain = (int)(ff_mp3.length() % bufferSize);
          byte[] buffer9 = new byte[bufferSize];
          for(int zz = 0; zz < gain; zz++)
          {
            in.read(buffer9, 0, buffer9.length);
            bos.write(buffer9, 0, buffer9.length);
          }

          if(remain > 0)
          {
            in.read(buffer9, 0, remain);
            bos.write(buffer9, 0, remain);
          }

          bos.write(tail.getBytes());

          bos.flush();
          bos.close();
          in.close();

          conn.getResponseCode();
          bis = new BufferedInputStream(conn.getInputStream());
          baos = new ByteArrayOutputStream();
          read_num = 0;
          cur_num = 0;
          w_blan = true;
          while(w_blan)
          {
            buf = new byte[len];
            cur_num = bis.read(buf);
            if(cur_num >= 0)
            {
              baos.write(buf, 0, cur_num);
            }
            else
            {
              w_blan = false;
            }
          }
          base_body = baos.toByteArray();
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
            if(bis != null)
            {
              bis.close();
            }
          }
          catch(Exception e2)
          {
            ;
          }

          try
          {
            if(baos != null)
            {
              baos.close();
            }
          }
          catch(Exception e2)
          {
            ;
          }
          try
          {
            if(bw != null)
            {
              bw.close();
            }
          }
          catch(Exception e2)
          {
            ;
          }

        }

        // This runs whether or not the upload succeeded.
        checkCallListFromTimer();
      }
      else
      {
        //시작시간과 현재 시간의 차이를 초로 구한다.
        Calendar in_cal = CalUtil.getCalendarFromString(talk_info.getBegin_date());
        Calendar cur_cal = Calendar.getInstance();

        call_time = 0;
        if(in_cal != null)
        {
          call_time = (int)CalUtil.getDiffer(in_cal, cur_cal, "sec");
        }
        talk_info.setCall_time(call_time);
      }

      //mp3 파일은 날짜 별로 record/yyyyMMdd 디렉토리 생성후 그곳에 저장한다.
      ff_mp3 = new File(talk_info.getFile_path() + "/" + talk_info.getFile_name());
      //mp3 파일이 존재하면
      if(ff_mp3.exists())
      {
        String user_path = System.getenv("USERPROFILE");
        // An unset or empty USERPROFILE falls back to the working directory; backslashes are
        // turned into forward slashes before the path is built.
        if(user_path != null && !"".equals(user_path))
        {
          user_path = StrUtil.replaceStr(user_path, "\\", "/");
        }
        else
        {
          user_path = ".";//현재 작업 경로
        }
        //저장 경로를 만든다.
        String dir_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/record" + "/" +
            CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyyMMdd");
        //디렉토리 객체 생성
        File dir_ff = new File(dir_name);
        //디렉토리가 존재하지 않으면 생성한다.
        if(!dir_ff.exists())
        {
          dir_ff.mkdirs();
        }

        //파일 객체를 생성한다.
        File ff_new = new File(dir_name + "/" + talk_info.getFile_name());
        //rename을 한다.
        ff_mp3.renameTo(ff_new);
      }
    }
  }
}
