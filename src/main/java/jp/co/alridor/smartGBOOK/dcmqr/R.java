package jp.co.alridor.smartGBOOK.dcmqr;

public final class R {
  private R() {}
  
  public static final class color {
	  private color() {
	    }
	  public static final int color_background = 0x7f04002d;
	  public static final int color_title = 0x7f04002f;
	  public static final int contents_text = 0x7f04004a;
	  public static final int encode_view = 0x7f040058;
	  public static final int possible_result_points = 0x7f04009a;
	  public static final int result_minor_text = 0x7f0400a1;
	  public static final int result_points = 0x7f0400a2;
	  public static final int result_text = 0x7f0400a3;
	  public static final int result_view = 0x7f0400a4;
	  public static final int status_text = 0x7f0400ba;
	  public static final int transparent = 0x7f0400d1;
	  public static final int viewfinder_laser = 0x7f0400d3;
	  public static final int viewfinder_mask = 0x7f0400d4;

	  public static final int circlebutton_textcolor = 0x7f04002a;
	  public static final int circlebutton_textcolor_invalidate = 0x7f04002b;
	  public static final int circlebutton_textcolor_selected = 0x7f04002c;
	  public static final int text_mycarlog_message = 0x7f0400c9;
	  
	  
  }
  public static final class drawable {
	    public static final int button_circle_left_arrow = 0x7f060447;
	    public static final int button_circle_left_arrow_on = 0x7f060448;
	    public static final int button_circle_left_arrow_selector = 0x7f060449;
	    public static final int button_circle_right_arrow = 0x7f06044a;
	    public static final int button_circle_right_arrow_on = 0x7f06044b;
	    public static final int button_circle_right_arrow_selector = 0x7f06044c;

	    public static final int ic_launcher = 0x7f060570;
	    public static final int image_qr_scan_three_ok = 0x7f060670;
	    public static final int image_qr_scan_two_ok = 0x7f060671;
	    public static final int img_frame_left = 0x7f060673;
	    public static final int img_frame_right = 0x7f060674;
	    public static final int img_qr_ready_scan = 0x7f060675;
	    private drawable() {
	    }
  }

  public static final class id {
	  public static final int acs_scan_state = 0x7f0701ea;
	  public static final int back_bt = 0x7f07022d;
	  public static final int button_ll = 0x7f07031e;
	  public static final int copyright_bt = 0x7f070358;
	  public static final int copyright_tv = 0x7f070359;
	  public static final int message_ll = 0x7f070519;
	  public static final int message_tv = 0x7f07051a;
	  public static final int preview_view = 0x7f070566;
	  public static final int status_ll = 0x7f0705e4;
	  public static final int viewfinder_view = 0x7f0706ea;
	  public static final int warning_tv = 0x7f0706ec;


	  public static final int decode = 0x7f070371;
	  public static final int decode_failed = 0x7f070372;
	  public static final int decode_succeeded = 0x7f070373;
	  public static final int launch_product_query = 0x7f07044d;
	  public static final int quit = 0x7f070579;
	  public static final int restart_preview = 0x7f070586;
	  public static final int return_scan_result = 0x7f070588;

	  private id() {
	    }
	  }

  public static final class layout {
	    public static final int activity_camera_copyright = 0x7f090000;
	    public static final int activity_camera_scan = 0x7f090001;

	    private layout() {
	    }
	  }
  public static final class raw {
	    public static final int beep = 0x7f0b0001;

	    private raw() {
	    }
	  }
  public static final class string {
	  	public static final int title_copyright = 0x7f0c11f7;
	    public static final int app_name = 0x7f0c0014;
	    public static final int msg_camera_scan_text1 = 0x7f0c0c73;
	    public static final int msg_camera_scan_text2 = 0x7f0c0c74;
	    public static final int msg_camera_scan_text3 = 0x7f0c0c75;
	    public static final int msg_camera_scan_copyright = 0x7f0c0c72;
	    public static final int msg_camera_scan_cancel = 0x7f0c0c71;
	    public static final int msg_copyright_detail = 0x7f0c0c76;

	    private string() {
	    }
  }
  public static final class style {
	  public static final int AppThemeButton = 0x7f0d0003;
	  public static final int AppThemeButton_LeftArrow = 0x7f0d0004;
	  public static final int AppThemeButton_RightArrow = 0x7f0d0006;

	  private style() {
	    }
  }
}
