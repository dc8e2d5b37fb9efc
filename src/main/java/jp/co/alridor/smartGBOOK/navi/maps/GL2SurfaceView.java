/*
 * A GLSurfaceView set up for OpenGL ES 2 rendering. init installs a context factory that asks for
 * an ES 2 context and clears native GL resources through NaviRun before each context is destroyed.
 * It also installs a config chooser that prefers 4-sample multisampling and falls back to a config
 * without it. On one specific Build.PRODUCT value, the built-in chooser with a depth buffer is
 * used instead.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

class GL2SurfaceView extends GLSurfaceView {
	
	public GL2SurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public GL2SurfaceView(Context context) {
        super(context);
		init();
    }

	private void init() {
	    // Both setters run here in the constructor because GLSurfaceView accepts them only before
	    // setRenderer is called.
	    setEGLContextFactory(new ContextFactory());
	    if (Build.PRODUCT.compareTo("KYY04") == 0){
	    	setEGLConfigChooser( true);
	    }else{
	    	setEGLConfigChooser(new MultisampleConfigChooser());
	    }
	}

	private static class ContextFactory implements EGLContextFactory {
	    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	    
	    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
	        // Attributes come in pairs ending with EGL_NONE; this pair asks for client version 2.
	        // EGL_NO_CONTEXT below means the new context shares nothing with another.
	        int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
	        
	        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
	    }
	    
	    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			// Runs while the context still exists, so native code releases its GL objects before
			// the context is destroyed.
			NaviRun.GetNaviRunObj().JNI_GLResourceClear();
	        egl.eglDestroyContext(display, context);
	    }
	}
	private static class MultisampleConfigChooser implements EGLConfigChooser {
	    private static int EGL_OPENGL_ES2_BIT = 4;
	    
	    /**
	     * mulsampleが設定された EGLConfig
	     * の取得を試みます。
	     * 
	     * 見つからなければ mulsample なしで取得を試みます。
	     * 
	     */
	    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
	        
	        EGLConfig[] configs;
	        // A one-element array that receives the match count from each eglChooseConfig call.
	        int[] configCounts = new int[1];
	        int[] configSpec;
	        
	        // マルチサンプル設定
	        {
	            // Asks for at least 4 bits per colour channel, a 16-bit depth buffer and one
	            // sample buffer with 4 samples; EGL counts the configs that meet these minimums.
	            configSpec = new int[] {
	                        EGL10.EGL_RED_SIZE, 4, 
	                        EGL10.EGL_GREEN_SIZE, 4, 
	                        EGL10.EGL_BLUE_SIZE, 4, 
	                        EGL10.EGL_DEPTH_SIZE, 16, 
	                        EGL10.EGL_SAMPLE_BUFFERS, 1, 
	                        EGL10.EGL_SAMPLES, 4, 
	                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
	                        EGL10.EGL_NONE};
	            
	            // 最初に試す
	            egl.eglChooseConfig(display, configSpec, null, 0, configCounts);
	        }
	        
	        // The query above passed a null array with size 0, so it only counted matches and
	        // returned no configs.
	        int configNumber = configCounts[0];
	        
	        // カバレッジサンプル設定（この設定での問い合わせは行わない）
	        if (configNumber <= 0) {
	            configSpec = new int[] {
	                        EGL10.EGL_RED_SIZE, 4, 
	                        EGL10.EGL_GREEN_SIZE, 4, 
	                        EGL10.EGL_BLUE_SIZE, 4, 
	                        EGL10.EGL_DEPTH_SIZE, 16, 
	                        0x30E0, 1, // EGL_COVERAGE_BUFFERS_NV
	                        0x30E1, 2, // EGL_COVERAGE_SAMPLES_NV
	                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
	                        EGL10.EGL_NONE};
	            
	            // No query is made with this spec, so this is still the first count, and the block
	            // below runs whenever this one did.
	            configNumber = configCounts[0];
	        }
	        
	        // マルチサンプルなし
	        if (configNumber <=0) {
	            configSpec = new int[] {
	                        EGL10.EGL_RED_SIZE, 4,
	                        EGL10.EGL_GREEN_SIZE, 4,
	                        EGL10.EGL_BLUE_SIZE, 4, 
	                        EGL10.EGL_DEPTH_SIZE, 16, 
	                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
	                        EGL10.EGL_NONE
	                };
	            // ３回目もコールしておく
	            egl.eglChooseConfig(display, configSpec, null, 0, configCounts);
	            
	            configNumber = configCounts[0];
	            
	            if (configNumber <=0) {
	                // Thrown only when even the plain ES 2 spec with a depth buffer matches
	                // nothing.
	                throw new IllegalArgumentException("No configs match configSpec");
	            }
	        }
	        
	        // コンフィグを実際に取得する
	        configs = new EGLConfig[configNumber];
	        // Queries again with the last spec tried, this time with an array sized to the count,
	        // so the configs are filled in.
	        egl.eglChooseConfig(display, configSpec, configs, configNumber, configCounts);
	        
	        return chooseConfig(egl, display, configs);
	    }
	 
	    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
	            EGLConfig[] configs) {
	        // Takes the first match in EGL's sorted order; configNumber is at least 1 by this
	        // point, so the array is never empty.
	        return configs[0];
	    }
	}
}
