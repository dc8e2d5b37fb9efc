/*
 * Finds lines in a text file by substring match and appends lines to it. openFile turns the given
 * path, or else the one stored by setFilePath, into mFile, and getReader then opens mReader. The
 * readData overloads, readTargetLine and readTarget all read forward from mReader, so each call
 * resumes after the lines earlier calls consumed, and nothing rewinds it. readStartCount reads the
 * first line through its own new reader, and writeData appends one line per call through a new
 * writer.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

//ファイル読み込み・書き込みクラス
public class FileManager
{
	private String mFileFullPath = null;
	File mFile = null;
	
	/**
	 * Marker that readStartCount requires in the first line; readTarget joins it with an index and
	 * treats it as the start of the next record.
	 */
	private String mTargetHeader = null;
	private String mTargetSentence = null;
	
	/**
	 * Shared forward-only reader set by getReader; every search below advances it.
	 */
	BufferedReader mReader = null;
	
	protected boolean isOpenFile()
	{
		if( mFile == null ){
			return false;
		}else{
			return true;
		}
	}
	
	protected void setTargetHeader(String tempHeaderString)
	{
		mTargetHeader = tempHeaderString;
	}
	
	protected void setTargetSentence(String tempTargetString)
	{
		mTargetSentence = tempTargetString;			
	}
	
	protected void setFilePath(String FilePath)
	{
		mFileFullPath = FilePath;
	}
	
	/**
	 * Only constructs a File and touches no disk, so a missing file is not detected here; returns
	 * false only when both paths are null.
	 */
	protected boolean openFile(String FilePath)
	{		
		if( FilePath != null ){
			mFile = new File(FilePath);
		}else if( mFileFullPath != null ){
			mFile = new File(mFileFullPath);
		}else{
			return false;
		}
		
		if( mFile != null ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * A FileNotFoundException is caught and leaves mReader as it was, so the result reflects
	 * whatever reader was last opened.
	 */
	protected  boolean getReader()
	{
		if( mFile == null ){
			return false;
		}
		
		try 
		{
			mReader = new BufferedReader(new FileReader(mFile));
		
		}catch(FileNotFoundException e){
			
		}
		
		if( mReader != null ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Reads just the first line and returns it only if it contains mTargetHeader; mReader's
	 * position is unaffected.
	 */
	protected String readStartCount()
	{
		//ヘッダー文字列を取得
		
		// 検索ファイルが無ければ終了
		if( mFile == null ){
			return null;
		}
				
		BufferedReader reader = null;

		try{
			// ファイルを開く
			reader = new BufferedReader(new FileReader(mFile));
			// 一行読み取り
			String readString = reader.readLine();
			
			// ヘッダ情報が存在するかチェック
			if(readString == null || readString.indexOf(mTargetHeader) == -1)
			{
				return null;
			}
			
			return new String(readString);
			
		}catch(IOException e)
		{
			return null;
		}
	}
	
	/**
	 * Returns the first line from the current position that contains searchString, or null at end
	 * of file.
	 */
	protected String readData(String searchString)
	{
		// データ探索
		String readString;
		
		if( mFile == null || searchString == null || mReader == null ){
			return null;
		}
		
		try{
			// 一行読み取り
			readString = mReader.readLine();
			
			// 読み取った文字列からデータを探す
			while( readString != null )
			{
				// カウント情報チェック
				if( readString.indexOf(searchString) != -1 )
				{
					// 一致した座標情報を出力
					return new String(readString);
				}
				// 一行読み取り
				readString = mReader.readLine();
			}
			
		}catch(IOException e)
		{
		}
		
		// 該当データなし
		return null;
	}
	
	/**
	 * After the first line containing firstSearchString, returns the next line containing
	 * lastSearchString: lines C1, x, C2 searched with C1 and C2 yield C2. Returns null if the file
	 * ends first.
	 */
	protected String readData(String firstSearchString, String lastSearchString)
	{
		// 現在のカウントと次のカウントの間のデータを探索
		String readString;
		
		if( mFile == null || firstSearchString == null || lastSearchString == null || mReader == null ){
			return null;
		}
		try{
			// 一行読み取り
			readString = mReader.readLine();
			
			while (readString != null)
			{
				//一致する行を検索
				if( readString.indexOf(firstSearchString) != -1 )
				{
					//坐標データ取得
					do
					{
						// 一行読み取り
						readString = mReader.readLine();
						if(readString == null){
							break;
						}
						
						// カウント情報チェック
						if( readString.indexOf(lastSearchString) != -1 )
						{
							break;
						}
						
					// データチェック
					}while(readString.indexOf(lastSearchString) == -1);
					
					// データが見つかったかチェック
					if(readString != null)
					{
						// 一致した座標情報を出力
						return new String(readString);
					}
					else
					{
						// データが見つからない場合エラー
						return null;
					}
				}
				
				// 一行読み取り
				readString = mReader.readLine();
			}
			
		}catch(IOException e)
		{
			return null;
		}
		
		// 該当データなし
		return null;
	}
	
	/**
	 * As above, but reaching a line with midSearchString first yields null; mid is tested before
	 * last, so a line holding both also yields null.
	 */
	protected String readData(String firstSearchString, String midSearchString,String lastSearchString)
	{
		// 現在のカウントと次のカウントの間にある指定の途中まで検索する
		String readString;
		
		if( mFile == null || firstSearchString == null || midSearchString == null || lastSearchString == null || mReader == null ){
			return null;
		}
		
		try{
			// 一行読み取り
			readString = mReader.readLine();
			
			while (readString != null)
			{
				//一致する行を検索
				if( readString.indexOf(firstSearchString) != -1 )
				{
					//坐標データ取得
					do
					{
						// 一行読み取り
						readString = mReader.readLine();
						if(readString == null){
							break;
						}
						// 次のカウントデータに達したら該当データなし
						if( readString.indexOf(midSearchString) != -1 )
						{
							return null;
						}
						
						// カウント情報チェック
						if( readString.indexOf(lastSearchString) != -1 )
						{
							break;
						}
					// データチェック
					}while(readString.indexOf(lastSearchString) == -1);
					
					// データが見つかったかチェック
					if(readString != null)
					{
						// 一致した座標情報を出力
						return new String(readString);
					}
					else
					{
						// データが見つからない場合エラー
						return null;
					}
				}
				
				// 一行読み取り
				readString = mReader.readLine();
			}
			
		}catch(IOException e)
		{}
		
		// 該当データなし
		return null;
	}
	
	protected boolean writeData(String writeData)
	{
		// 書き込みデータチェック
		if( mFile ==  null ){
			return false;
		}
		
		PrintWriter pw = null;
		try 
		{
			// 指定ファイルをセット
			pw = new PrintWriter(new BufferedWriter(new FileWriter(mFile, true)), true);
			pw.println(writeData);
			pw.flush();
			pw.close();

		}catch (IOException e){}
		
		// True whenever mFile is set, since an IOException is caught above.
		return true;
	}
	
	/**
	 * Counts LineCount lines from the reader's current position, not from the file start: with a
	 * fresh reader, 3 returns the third line; null if the file ends sooner.
	 */
	protected String readTargetLine(int LineCount)
	{
		// 初期チェック
		if( mFile == null || LineCount == 0 || mReader == null ){
			return null;
		}
		
		// 読み取り開始
		String readString = null;
		try
		{
			// 行まで読み取り
			for(int i = 0; i < LineCount; i++)
			{
				// 一行読み取り
				readString = mReader.readLine();
				if(readString == null)
				{
					return null;
				}
			}
			
			// 行発見
			return new String(readString);
		
		}catch(IOException e)
		{
			
		}
		
		// 該当データなし
		return null;
	}
	
	protected String readTarget(int targetIndex)
	{
		// 対象ファイルからデータを取得
		String readString;
		String searchString;
		
		// 初期チェック
		if( mFile == null || mTargetHeader == null || mTargetSentence == null || mReader == null ){
			return null;
		}
		
		// 対象行探索
		searchString = mTargetHeader + String.valueOf(targetIndex);

		try{
			
			// 1行読み取り
			readString = mReader.readLine();
			
			// 一行読み取り
			while (readString != null)
			{
				// 一致する行を検索
				if(readString.indexOf(searchString) != -1)
				{
					//フットマーク取得
					do{
						// 1行読み取り
						readString = mReader.readLine();
						if(readString == null)
						{
							return null;
						}
						// 次のヘッダに達したら該当データなし
						if(readString.indexOf(mTargetHeader) != -1)
						{
							return null;
						}
					}while(readString.indexOf(mTargetSentence) == -1);
					return new String(readString);
				}
				
				// 一行読み取り
				readString = mReader.readLine();
			}
			
		}catch(IOException e)
		{
		}
		
		return null;
	}
}
