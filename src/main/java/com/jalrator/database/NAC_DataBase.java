/*
 * Stores tracked devices and visiting cards in a two-table SQLite database reached through one
 * shared helper instance. GetInstance hands out that instance, whose first open runs onCreate to
 * build both tables; NAC_InitialDeviceTable then tops each table up to five rows. Every query,
 * insert and delete, and device updates, pass through the synchronized wrappers at the end.
 * Callers must close the cursors they get back.
 */
package com.jalrator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class NAC_DataBase extends SQLiteOpenHelper
{
	/**
	 * Created by the first GetInstance call; the context passed then is the one kept, and later
	 * contexts are ignored.
	 */
	static NAC_DataBase s_DataBase = null;
	
	/**
	 * @return the s_DataBase
	 */
	public static NAC_DataBase GetInstance( Context context ) 
	{
		if( null == s_DataBase )
		{
			s_DataBase = new NAC_DataBase( context, "nac_database.db" );
		}
		
		return s_DataBase;
	}

	/**
	 * Renaming a column changes new databases only: an existing file keeps its old schema, since
	 * the version stays 1 and onUpgrade does nothing.
	 */
	public static String DB_TABLE_NAME = "device_list";
	public static String DB_COLUMN_ID = BaseColumns._ID;
	public static String DB_COLUMN_DEVID = "device_address";
	public static String DB_COLUMN_TYPE = "goods_type";
	public static String DB_COLUMN_NAME = "goods_name";
	public static String DB_COLUMN_DEVICEID = "device_id";
	public static String DB_COLUMN_LOCATIONTYPE = "location_type";
	public static String DB_COLUMN_LONGITUDE = "location_long";
	public static String DB_COLUMN_LATITUDE = "location_lat";
	public static String DB_COLUMN_LOCATIONTYPE2 = "location_type2";
	public static String DB_COLUMN_LONGITUDE2 = "location_long2";
	public static String DB_COLUMN_LATITUDE2 = "location_lat2";
	/**
	 * Fixes the cursor column order for device queries, so _ID is index 0 and the address is index
	 * 1.
	 */
	public static String [] DB_DEVICE_PROJECTION ={	
		DB_COLUMN_ID,
		DB_COLUMN_DEVID,
		DB_COLUMN_TYPE,
		DB_COLUMN_NAME,
		DB_COLUMN_DEVICEID,
		DB_COLUMN_LOCATIONTYPE,
		DB_COLUMN_LONGITUDE,
		DB_COLUMN_LATITUDE,
		DB_COLUMN_LOCATIONTYPE2,
		DB_COLUMN_LONGITUDE2,
		DB_COLUMN_LATITUDE2};
	
	public static String DB_VISITING_CARD = "visiting_card";
	public static String DB_VISITING_CARD_CONTENT = "visiting_card_content";
	public static String [] DB_VISITING_CARD_PROJECTION ={	
		DB_COLUMN_ID,
		DB_VISITING_CARD_CONTENT};
	
	public NAC_DataBase(Context context, String strName) 
	{
		// SQLiteOpenHelper calls onCreate only when the file has no schema yet, and onUpgrade only
		// when this version number rises.
		super(context, strName, null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{		
		// Location types are stored as integers and coordinates as doubles; the second location
		// set mirrors the first.
		StringBuilder s = new StringBuilder();		
		s.append("create table ");
		s.append(DB_TABLE_NAME);
		s.append("(");
		s.append(DB_COLUMN_ID);
		s.append(" integer primary key autoincrement, ");	
		s.append(DB_COLUMN_DEVID);
		s.append(" text, ");
    	s.append(DB_COLUMN_TYPE);
    	s.append(" text, ");
    	s.append(DB_COLUMN_NAME);
    	s.append(" text, ");
    	s.append(DB_COLUMN_DEVICEID);
    	s.append(" integer, ");
    	s.append(DB_COLUMN_LOCATIONTYPE);
    	s.append(" integer, ");
    	s.append(DB_COLUMN_LONGITUDE);
    	s.append(" double, ");
    	s.append(DB_COLUMN_LATITUDE);
    	s.append(" double, ");
    	s.append(DB_COLUMN_LOCATIONTYPE2);
    	s.append(" integer, ");
    	s.append(DB_COLUMN_LONGITUDE2);
    	s.append(" double, ");
    	s.append(DB_COLUMN_LATITUDE2);
    	s.append(" double");
    	s.append(");");
    	db.execSQL(s.toString());
    	
    	// Clears the builder so it can be reused for the card table statement.
    	s.setLength(0);
    	s.append("create table ");
		s.append(DB_VISITING_CARD);
		s.append("(");
		s.append(DB_COLUMN_ID);
		s.append(" integer primary key autoincrement, ");
    	s.append(DB_VISITING_CARD_CONTENT);
    	s.append(" text");
    	s.append(");");
    	db.execSQL(s.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
	
	//所有设备列表
	public Cursor NAC_ListDevice()
	{
		return query(DB_TABLE_NAME, DB_DEVICE_PROJECTION, null, null, null, null, null); 
	}
	
	//查询设备ID
	public Cursor NAC_QueryDeviceID( String strDeviceID )
	{
		StringBuilder s = new StringBuilder();
    	s.append(DB_COLUMN_DEVID);
    	s.append("=?");
    	// The address is bound to the placeholder rather than joined into the SQL text.
    	return query(DB_TABLE_NAME, DB_DEVICE_PROJECTION, s.toString(), new String[] { strDeviceID }, null, null, null); 		
	}
	
	//初始化数据表
	public void NAC_InitialDeviceTable()
	{
		// The position of each name becomes its goods_type when the row is added.
		String[] strInitValue = { "我的宝贝", "钱包", "钥匙", "手机", "笔记本" };
		
		Cursor c = null;
		int nCount = 0;
		
		//检查设备表
		c = NAC_ListDevice();
		if( null != c )
		{
			if( c.getCount() < strInitValue.length )
			{
				nCount = strInitValue.length - c.getCount();
				// Only the row count is checked, not the names. For example, with 2 rows nCount is
				// 3, so i runs from 2 to 4 and adds the last three names with types 2, 3 and 4.
				for( int i=strInitValue.length-nCount; i<strInitValue.length; i++ )
				{					
					//添加设备
					NAC_AddDeviceID( "", strInitValue[i], i );
				}
			}
			c.close();
		}
		
		//检查名片表
		c = NAC_ListVisitingCard();
		if( null != c )
		{
			// Empty cards are added until the table holds five rows.
			if( c.getCount() < 5 )
			{
				nCount = 5 - c.getCount();
				for( int i=0; i<nCount; i++ )
				{					
					//添加名片
					NAC_AddVisitingCard( "" );
				}
			}
			c.close();
		}
	}
	
	/**
	 * When nIndex is not -1 it is used as the row _ID. When it is -1, the first row whose address
	 * is still empty (a default slot) takes the values.
	 */
	public boolean NAC_UpdateDeviceID( ContentValues value, int nIndex )
	{
		if( -1 != nIndex )
		{
			if( 0 < update_device( nIndex, value ) )
			{
				return true;
			}
		}
		else
		{
			StringBuilder s = new StringBuilder();
	    	s.append(DB_COLUMN_DEVID);
	    	s.append("=?");
			Cursor c = query( DB_TABLE_NAME, new String[] { DB_COLUMN_ID, DB_COLUMN_DEVID }, s.toString(), new String[] { "" }, null, null, null );
			if( null != c)
			{
				if( c.getCount() > 0  )
				{
					if( c.moveToFirst() )
					{
						int columIndex = c.getColumnIndex( DB_COLUMN_ID );   
						// The id is read as an int and then widened to long.
						long id = c.getInt( columIndex );
						if( -1 != update_device( id, value ) )
						{
							c.close();
							return true;
						}
					}
				}
				c.close();
			}
		}
		
		return false;
	}

	//添加设备
	private long NAC_AddDeviceID( String strDeviceID, String strDeviceName, int nDeviceType )
	{				
    	ContentValues value = new ContentValues();
    	value.put(DB_COLUMN_DEVID, strDeviceID);
    	value.put(DB_COLUMN_NAME, strDeviceName);
    	value.put(DB_COLUMN_TYPE, nDeviceType); 
    	// The value -1 marks that no location has been stored yet; coordinates stay null.
    	value.put(DB_COLUMN_LOCATIONTYPE, -1); 
    	value.put(DB_COLUMN_LOCATIONTYPE2, -1);
    	    	
    	// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
    	return insert(DB_TABLE_NAME, value);
	}

	/**
	 * Synchronized on this instance, like query, insert and delete. It returns how many rows
	 * changed, which is 0 for an unknown id.
	 */
	public synchronized int update_device(long id, ContentValues value )
	{
		SQLiteDatabase db = getWritableDatabase();
		return db.update( DB_TABLE_NAME, value, DB_COLUMN_ID+"=?",  new String[]{""+id} );
	}

	//删除设备
	public int NAC_RemoveDeviceID( String StrDeviceID )
	{
		StringBuilder s = new StringBuilder();
    	s.append(DB_COLUMN_DEVID);
    	s.append("=?");
    	
    	// Removes every row with that address, because the schema does not make addresses unique.
    	return delete(DB_TABLE_NAME, s.toString(), new String[] { StrDeviceID });
	}
	
	//添加名片
	public long NAC_AddVisitingCard( String strContent )
	{				
    	ContentValues value = new ContentValues();
    	value.put(DB_VISITING_CARD_CONTENT, strContent);
    	    	    	
    	return insert(DB_VISITING_CARD, value);
	}	
	
	//名片列表
	public Cursor NAC_ListVisitingCard()
	{
		return query(DB_VISITING_CARD, DB_VISITING_CARD_PROJECTION, null, null, null, null, null); 
	}
	
	//修改名片
	public long NAC_UpdateVisitingCard( long nVisitingCardID, String strContent )
	{
		ContentValues values = new ContentValues();
		values.put(DB_VISITING_CARD_CONTENT, strContent );
		
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of cards changed, which is 0 when no card has that id.
		return db.update( DB_VISITING_CARD, values, DB_COLUMN_ID+"=?", 
				new String[]{""+nVisitingCardID} );		
	}	
	
	//读取
	public synchronized Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) 
	{			
		// The helper caches its open database, so calling this on each request does not reopen the
		// file.
		SQLiteDatabase db = getReadableDatabase();
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	//插入
	public synchronized long insert(String table, ContentValues values)
	{
		SQLiteDatabase db = getWritableDatabase();
		// With a null nullColumnHack, an empty ContentValues makes the insert fail and return -1.
		return db.insert(table, null, values);		
	}
	
	//删除
	public synchronized int delete(String table, String whereClause, String[] whereArgs)
	{
		SQLiteDatabase db = getReadableDatabase();
		// Returns the number of rows deleted; a null whereClause removes every row in the table.
		return db.delete(table, whereClause, whereArgs);
	}
}
