/*
 * Singleton that loads each SEType asset into one SoundPool when first created and plays an effect
 * by enum value. The IDs returned by load are discarded; play passes SEType.mId as the sound ID,
 * so the enum order and mId values must match the load order and every asset must load.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SEPlayer {

    /**
     * 効果音の種類
     */
    enum SEType {
        TAPMIC(1, "se_tapmic.MP3"),         // マイクをタップしたときのSE
        SUCCESS(2, "se_success.mp3"),       // リクエストが成功したときのSE
        FAIL(3,"se_fail.mp3");              // リクエストが失敗したときのSE

        /** マッピングに使うID。1から順に大きくして設定しないとうまく再生されない。 */
        public int mId;
        /** 効果音のファイル名 */
        public String mFilename;

        SEType(int id, String filename) {
            mId = id;
            mFilename = filename;
        }
    }

    /** SEの再生に使うサウンドプール */
    private volatile SoundPool mSoundPool = null;

    /** シングルトンにするための宣言。1つだけ作って使いまわす */
    private static SEPlayer sInstance = null;

    /**
     * インスタンスを取得する
     * @param context コンテキスト
     */
    public static SEPlayer getInstance(Context context) {
        // Not synchronized; only the first caller's context is used, and later context arguments
        // are ignored.
        if (sInstance == null) {
            sInstance = new SEPlayer(context);
        }

        return sInstance;
    }

    /**
     * 効果音プレイヤーを作成し、効果音データを読み込む
     * @param context コンテキスト
     */
    private SEPlayer(Context context) {
        // サウンドプールインスタンスの作成
        mSoundPool = new SoundPool(SEType.values().length, AudioManager.STREAM_MUSIC, 0);

        // 効果音データの読み込み
        for (SEType seType : SEType.values()) {
            AssetFileDescriptor afd = null;
            try {
                afd = context.getAssets().openFd(seType.mFilename);
            } catch (IOException e) {
                e.printStackTrace();
                // A missing asset is only logged and skipped.
                continue;
            }

            mSoundPool.load(afd, 0);
        }
    }

    /**
     * 効果音再生
     */
    public void play(SEType seType) {

        // The returned stream ID is not kept, so a started effect cannot be stopped through this
        // class.
        mSoundPool.play(
                seType.mId, // 再生する音声のid
                1.0f, // 音量（左）
                1.0f, // 音量（右）
                0, // サウンドの優先順位
                0, // ループ設定：0なら1度だけ再生
                1.0f // 再生速度
        );
    }
}
