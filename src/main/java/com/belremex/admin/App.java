/*
 * Backs up the current day's log files and packs them into one dated zip. main first empties the
 * backup folder. copyTodayLogFiles then walks each subfolder of the scan root, follows the folder
 * name read from its version.txt down to a server or eclipse log folder, and copies the first file
 * whose name holds today's date into the backup folder. generateFileList records every file under
 * that folder as a relative path in fileList, and zipIt writes them all into the zip. The class
 * also holds a separate CSV scan for order numbers and a timed wait.
 */
package com.belremex.admin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class App 
{
	
	/**
	 * Base name of the archive: OUTPUT_ZIP_FILE appends "_", the yyyyMMdd date and ".zip", so the
	 * zip lands beside the backup folder as LogsFolder_yyyyMMdd.zip.
	 */
	private static String path="C:\\jdoe\\work\\logs-backup\\LogsFolder";
	/**
	 * Static, so every instance reads and writes the same value through getServerId and
	 * setServerId.
	 */
	private static String serverId;
	
	/**
	 * Folder whose direct children deleteExitingfile removes at the start of each run, before
	 * today's copies arrive.
	 */
	private static String destinationPath = "c:\\jdoe\\work\\logs-backup\\logs\\";
	
	/**
	 * Taken once at class load, so the zip name carries the day the run started. getTodaysLogFile
	 * formats a fresh date on each call instead.
	 */
	static Date date = new Date();
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Paths relative to SOURCE_FOLDER. generateFileList fills it and zipIt reads it, so
	 * generateFileList must run first or the zip gets no entries.
	 */
	private List<String> fileList;
	
	/**
	 * Static fields are set in textual order, so path, date and dateFormat must stay declared
	 * above this line. Below it, dateFormat would still be null here and class loading would fail.
	 */
	private static final String OUTPUT_ZIP_FILE=path+"_"+App.dateFormat.format(App.date)+".zip";
	
	/**
	 * generateZipEntry cuts this many characters plus one separator off each path, so
	 * generateFileList must be given a File built from exactly this string.
	 */
	private static final String SOURCE_FOLDER="C:\\jdoe\\work\\logs-backup\\logs";
	
	public App(){
		fileList=new ArrayList<String>();
	}
	
	

	public String getServerId() {
		return serverId;
	}



	public void setServerId(String serverId) {
		App.serverId = serverId;
	}



	/**
	 * The steps must run in this order: clear the backup folder, copy today's logs into it, list
	 * what it now holds, then zip that list. Listing before the copy would miss today's files.
	 */
	public static void main( String[] args )
    {
		
		String serverId="";
			// With no argument the server id defaults to "1"; only the first argument is read.
			if (args.length <1){
				System.out.println("ServerId argument not passed. Assuming it as 1");
				serverId="1";
			}else{
				serverId=args[0];
			}
        // An exception from copyTodayLogFiles, such as a failed copy, skips the remaining folders
        // and the whole zip step, and is only printed.
        try{
        	
        	//deleting Existing log files in the backup folder
        	deleteExitingfile();
        	//Copying files to the log-backup folder
        	copyTodayLogFiles();
        	App appZip=new App();
        	appZip.generateFileList(new File(SOURCE_FOLDER));
        	appZip.zipIt(OUTPUT_ZIP_FILE);
        	// The id is stored after zipping; neither zipIt nor the file list reads it.
        	appZip.setServerId(serverId);
        	
        }catch(Exception e){
        	
        	e.printStackTrace();
        }
    }
    /**
     * Zip it
     * @param zipFile output ZIP file location
     */
    public void zipIt(String zipFile){
 
     // Every listed file goes into one zip. Entry names are "logs/" plus the path relative to
     // SOURCE_FOLDER.
     byte[] buffer = new byte[1024];
     // getName keeps only the last element of SOURCE_FOLDER, so entries sit under one top folder
     // rather than under the full drive path.
     String source = new File(SOURCE_FOLDER).getName();
     FileOutputStream fos = null;
     ZipOutputStream zos = null;
     try{
    	fos = new FileOutputStream(zipFile);
    	zos = new ZipOutputStream(fos);
      
    	System.out.println("Output to Zip : " + zipFile);
    	FileInputStream in = null;
      
    	// putNextEntry closes the entry opened in the previous pass, so only the last one needs
    	// the closeEntry after the loop.
    	for(String file : this.fileList){
     		System.out.println("File Added : " + file);
    		// Zip entry names take "/" on every system; the relative path may hold backslashes.
    		ZipEntry ze= new ZipEntry(source + "/" + file.replace("\\", "/"));
    		zos.putNextEntry(ze);
      
    		try{
    			in = new FileInputStream(SOURCE_FOLDER + File.separator + file);
    			int len;
    			// read returns -1 at end of file. Each pass writes only the len bytes filled,
    			// which can be fewer than 1024 on the last chunk.
    			while ((len = in.read(buffer)) > 0){
    				zos.write(buffer, 0, len);
    			}
    		}finally{
    			if(in != null){
    				in.close();
    			}
    		}
    	}
      
    	zos.closeEntry();
    	System.out.println("Folder successfully compressed");
      
     } catch(IOException ex){
    	 // A read or write failure stops the loop, so files after it are not added; the error is
    	 // only printed.
    	 ex.printStackTrace();
     } finally {
   		// Closing zos also closes fos. If fileList was empty, no entry was written and closing
   		// raises a ZipException, which this block prints.
   		try {
   			if(zos != null){
   				zos.close();
   			}
   		} catch(IOException e){
   			e.printStackTrace();
   		}
    }
   }
 
   /**
    * Traverse a directory and get all files,
    * and add the file into fileList  
    * @param node file or directory
    */
   public void generateFileList(File node){
    	//add file only
    	if(node.isFile()){
    		// Only regular files are recorded, so empty subfolders leave no entry in the zip.
    		fileList.add(generateZipEntry(node.toString()));
    	}
    	if(node.isDirectory()){
    		// list gives names in no set order, so entry order follows the file system. A node
    		// that is neither file nor directory, such as a missing SOURCE_FOLDER, adds nothing.
    		String[] subNote = node.list();
    		for(String filename : subNote){
    			generateFileList(new File(node, filename));
    		}
    	}
   }
 
   /**
    * Format the file path for zip
    * @param file file path
    * @return Formatted file path
    */
   private String generateZipEntry(String file){
	   // Drops the folder prefix and the separator after it: SOURCE_FOLDER followed by \sub\a.log
	   // gives sub\a.log. The input must start with SOURCE_FOLDER.
	   return file.substring(SOURCE_FOLDER.length()+1, file.length());
   }
    
	/**
	 * Scans each direct subfolder of c:\jdoe for a version.txt whose first line names a child
	 * folder. Inside that child it looks for server\log, or else eclipse\log, and copies at most
	 * one file dated today from there. A folder that fails any of these steps is skipped.
	 */
	public static void copyTodayLogFiles() throws Exception{
		
		String directoryPath = "c:\\jdoe";
		// Shadows the static field and names the same backup folder that deleteExitingfile
		// cleared.
		String destinationPath = "c:\\jdoe\\work\\logs-backup\\logs\\";
		List<Path> directories= getDirectories(directoryPath);
		
		System.out.println(directories);
		
		for(Path path: directories){
			
			Path versionFilePath = getVersionFile(path);
			
			if(versionFilePath != null){
				
				File versionFile = versionFilePath.toFile();
				// Null when version.txt is empty or unreadable. getCurrentDirectory then matches
				// nothing and returns null, so the folder is skipped.
				String currentDirectoryName = getCurrentDirectoryName(versionFile);
				System.out.println("currentDirectoryName:"+currentDirectoryName);
				Path currentDirectory= getCurrentDirectory(path, currentDirectoryName);
				System.out.println("currentDirectory:"+currentDirectory);
				// A version.txt naming no existing folder leaves currentDirectory null, and the
				// directory is skipped.
				Path todayLogPath = currentDirectory == null ? null : getTodayLogPath(currentDirectory);
				System.out.println("todayLogPath:"+todayLogPath);
				if(todayLogPath !=null){
					
					Path todaysLogFile = getTodaysLogFile(todayLogPath);
					System.out.println("todaysLogFile = "+ todaysLogFile);
					
					if(todaysLogFile != null){
						
						// The target is the log's name plus "-" and the scanned folder's name, so
						// same-named logs from different folders stay apart: run_<today>.log from
						// node1 becomes run_<today>.log-node1. REPLACE_EXISTING overwrites an
						// earlier copy; any other copy failure propagates to main.
						Files.copy(todaysLogFile, 
								new File(destinationPath+todaysLogFile.getFileName()+"-"+path.getFileName()).toPath(),
								StandardCopyOption.REPLACE_EXISTING);
					}
					
				}
				
			}

		}
		
	}
	
	/**
	 * Deletes direct children only; delete returns false for a subfolder that still has contents,
	 * and that result is ignored. If listFiles returns null, the loop throws, the catch prints it,
	 * and main carries on.
	 */
	public static void deleteExitingfile(){
		try{
		     File file = new File(destinationPath);           
		      if(file.isDirectory()){   
		         File[] files = file.listFiles();
		         for(File fileToDelete : files){
		        	 fileToDelete.delete();
		         }
		         
		     }

		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	public static Path getTodaysLogFile(Path todayLogPath){
		
		Path todaysLogFile = null;
		
		// Dashed yyyy-MM-dd, unlike the yyyyMMdd in the zip name. A file name must contain today's
		// date in this exact form to match.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		try {
			
			DirectoryStream<Path> stream = Files.newDirectoryStream(todayLogPath);
			for (Path entry: stream) {
				
			    if(Files.isDirectory(entry)){
			    }else{
			    	// Substring match anywhere in the name. The first match in directory stream
			    	// order wins, so with several dated files only one is copied.
			    	if(entry.getFileName().toString().contains(date)){
			    		
			    		todaysLogFile = entry;
			    		break;
			    	}
			    }
			}
			stream.close();
			
			return todaysLogFile;
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return todaysLogFile;
	}
	
	/**
	 * server wins over eclipse. When a server folder exists, the result comes from server\log
	 * alone, and a missing log there gives null even if eclipse\log exists.
	 */
	public static Path getTodayLogPath(Path currentDirectory){
		
		Path todayLogPath =null;
		
		Path serverPath = getCurrentDirectory(currentDirectory, "server");
		Path clientPath = getCurrentDirectory(currentDirectory, "eclipse");
		
		if(serverPath !=null){
			
			todayLogPath = getCurrentDirectory(serverPath, "log");
		}else if(clientPath !=null){
			
			todayLogPath = getCurrentDirectory(clientPath, "log");
		}
		
		
		return todayLogPath;
		
	}
	
	/**
	 * Returns the first direct subfolder whose name equals currentDirectoryName exactly, case
	 * included; regular files are ignored. A null name never matches, and an unreadable folder
	 * gives null after printing the error.
	 */
	public static Path getCurrentDirectory(Path path, String currentDirectoryName){
		
		Path currentDirectory = null;
		
		try {
			
			DirectoryStream<Path> stream = Files.newDirectoryStream(path);
			for (Path entry: stream) {
				
			    if(Files.isDirectory(entry)){
			    	
			    	if(entry.getFileName().toString().equals(currentDirectoryName)){
			    		
			    		currentDirectory = entry;
			    		break;
			    	}
			    	
			    }
			}
			stream.close();
			
			return currentDirectory;
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return currentDirectory;
	}
	
	/**
	 * Only the first line is read, without its line terminator and untrimmed, so trailing spaces
	 * become part of the folder name.
	 */
	public static String getCurrentDirectoryName(File versionFile){
		
		String directoryName = null;
		
		try {
			
			BufferedReader br = new BufferedReader(new FileReader(versionFile));
			directoryName = br.readLine();
			br.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return directoryName;
	}
	/**
	 * Direct subfolders only, with no recursion. If listing fails, the folders collected so far
	 * are returned, possibly none.
	 */
	public static List<Path> getDirectories(String directoryPath){
		
		List<Path> files = new ArrayList<>();
		
		Path path=Paths.get(directoryPath);

		try {
			
			DirectoryStream<Path> stream = Files.newDirectoryStream(path);
			for (Path entry: stream) {
			    if(Files.isDirectory(entry)){
			    	files.add(entry);
			    }
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return files;
	}
	
	/**
	 * Looks for a regular file named exactly version.txt directly inside directoryPath. Returns
	 * null if it is absent or if the folder cannot be listed.
	 */
	public static Path getVersionFile(Path directoryPath){
		
		Path versionFile = null;
		
		try {
			
			DirectoryStream<Path> stream = Files.newDirectoryStream(directoryPath);
			for (Path entry: stream) {
				
			    if(Files.isDirectory(entry)){
			    	
			    }else{
			    	
			    	if(entry.getFileName().toString().equals("version.txt")){
			    		
			    		versionFile = entry;
			    		break;
			    	}
			    	
			    }
			}
			
			stream.close();
			return versionFile;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return versionFile;
		
	}
	/**
	 * Reads the export line by line and prints each line that contains one of the order numbers in
	 * missingOrders; every trimmed line is also gathered in parentSet.
	 */
	public static void printMissingOrderLines(){

		BufferedReader br = null;
		FileReader fr = null;

		String	FILENAME = "C:\\jdoe\\work\\misc\\trades\\New Folder\\TradesExport.csv";
		String	FILENAME_2 = "C:\\jdoe\\work\\misc\\trades\\First_Trades_1_20170629.csv";
		

		int lineNo=0;
		String sCurrentLine = "";
		
		ArrayList<String> parentSet = new ArrayList<String>();
		
		ArrayList<String> matchingPartsSet = new ArrayList<String>();
		
		String missingOrders = "1000000000329064, 1000000000332694, 1000000000334009, 1000000000324372, 1000000000427884, 1000000000331508, 1000000000322813, 1000000000319595, 1000000000421663, 1000000000315802, 1000000000425183, 1000000000423393, 1000000000317339, 1000000000326052";
		
		// Splitting on "," leaves a leading space on every number after the first; the trim inside
		// the loop removes it before matching.
		String orderNumbers[] = missingOrders.split(",");
		
		List<String> missingNoList = new ArrayList<String>();
		  
		for(String missing:orderNumbers){
			
			missingNoList.add(missing);
		}

		try {
			
			fr = new FileReader(FILENAME);
			br = new BufferedReader(fr);
			
			br = new BufferedReader(new FileReader(FILENAME));
			
			while ((sCurrentLine = br.readLine()) != null) {
				
				try{
					sCurrentLine = sCurrentLine.trim();
					
					parentSet.add(sCurrentLine);
					
					for(String missingNo : orderNumbers){
						missingNo = missingNo.trim();
						
						
						// contains matches the number anywhere in the line, including inside a
						// longer value. A line holding two listed numbers is printed twice.
						if(sCurrentLine.contains(missingNo)){
							
							System.out.println(sCurrentLine);
						}
					}
	
				}catch(Exception e){
					System.out.println("Line No:"+ lineNo);
					System.out.println("sCurrentLine:"+ sCurrentLine);
					e.printStackTrace();
				}
			}

			

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			try {

				if (br != null)br.close();

				if (fr != null)fr.close();

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	
	 /**
	  * synchronized is needed because wait must hold this object's monitor, or it throws
	  * IllegalMonitorStateException. wait releases the monitor and returns after about 5000 ms, or
	  * earlier on notify or a spurious wakeup.
	  */
	 public synchronized void waitFiveSeconds() {
		    try {
		    	System.out.println("Going to wait"+new Date());
		        wait(5000);
		        System.out.println("woke up from wait"+new Date());
		    } catch (InterruptedException e) {
		        e.printStackTrace();
		    }
		}
}
