/*
 * Copies each scanned folder's log file for the current day into a backup folder and packs that
 * folder into one dated zip, using /-style paths under /jdoe. main clears the backup folder.
 * copyTodayLogFiles follows each subfolder's version.txt down to server/log or eclipse/log and
 * copies the first file named with today's date. generateFileList then records the backup folder's
 * files as relative paths, and zipIt archives them. Folders that fail any step are skipped without
 * a report.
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

public class LogsGenerator 
{
	
	/**
	 * OUTPUT_ZIP_FILE appends _yyyyMMdd.zip to this, so the archive sits beside the backup folder.
	 */
	private static String path="/jdoe/work/logs-backup/LogsFolder";
	private static String serverId;
	
	private static String destinationPath = "/jdoe/work/logs-backup/logs/";
	
	/**
	 * Fixed at class load, so the zip name keeps the start day even if the run passes midnight.
	 */
	static Date date = new Date();
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	
	private List<String> fileList;
	
	/**
	 * Static fields are set in textual order, so path, date and dateFormat must stay declared
	 * above this line or dateFormat is still null here.
	 */
	private static final String OUTPUT_ZIP_FILE=path+"_"+LogsGenerator.dateFormat.format(LogsGenerator.date)+".zip";
	
	/**
	 * generateZipEntry strips this length plus one, so generateFileList needs a File built from
	 * exactly this string.
	 */
	private static final String SOURCE_FOLDER="/jdoe/work/logs-backup/logs";
	
	public LogsGenerator(){
		fileList=new ArrayList<String>();
	}
	
	

	public String getServerId() {
		return serverId;
	}



	public void setServerId(String serverId) {
		LogsGenerator.serverId = serverId;
	}



	/**
	 * The order matters: clear, copy, list, zip. Listing before the copy would leave today's files
	 * out of the archive.
	 */
	public static void main( String[] args )
    {
		
		String serverId="";
			if (args.length <1){
				System.out.println("ServerId argument not passed. Assuming it as 1");
				serverId="1";
			}else{
				serverId=args[0];
			}
        // Any exception from the copy step skips the zip and is only printed.
        try{
        	
        	//deleting Existing log files in the backup folder
        	deleteExitingfile();
        	//Copying files to the log-backup folder
        	copyTodayLogFiles();
        	LogsGenerator appZip=new LogsGenerator();
        	appZip.generateFileList(new File(SOURCE_FOLDER));
        	appZip.zipIt(OUTPUT_ZIP_FILE);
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
 
     byte[] buffer = new byte[1024];
     // Only the last name element, logs, becomes the zip's top folder.
     String source = new File(SOURCE_FOLDER).getName();
     FileOutputStream fos = null;
     ZipOutputStream zos = null;
     try{
    	fos = new FileOutputStream(zipFile);
    	zos = new ZipOutputStream(fos);
      
    	System.out.println("Output to Zip : " + zipFile);
    	FileInputStream in = null;
      
    	for(String file : this.fileList){
     		System.out.println("File Added : " + file);
    		// Joined with File.separator, which gives logs/<relative path> where the separator is
    		// "/". The relative path keeps the system's separators.
    		ZipEntry ze= new ZipEntry(source + File.separator + file);
    		// putNextEntry closes the previous entry first, so only the last needs the closeEntry
    		// after the loop.
    		zos.putNextEntry(ze);
      
    		try{
    			in = new FileInputStream(SOURCE_FOLDER + File.separator + file);
    			int len;
    			// -1 ends the loop; len can be under 1024 on the last chunk, so only that many
    			// bytes are written.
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
    	 // An I/O error stops adding further files and is only printed.
    	 ex.printStackTrace();
     } finally {
   		try {
   			// Closing zos also closes fos. With no entries written, close raises a ZipException,
   			// which this block prints.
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
    		// Regular files only, so empty folders produce no entry.
    		fileList.add(generateZipEntry(node.toString()));
    	}
    	if(node.isDirectory()){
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
	   // For /jdoe/work/logs-backup/logs/sub/a.log this returns sub/a.log; the input must start
	   // with SOURCE_FOLDER.
	   return file.substring(SOURCE_FOLDER.length()+1, file.length());
   }
    
	public static void copyTodayLogFiles() throws Exception{
		
		String directoryPath = "/jdoe";
		// Shadows the static field and names the same backup folder.
		String destinationPath = "/jdoe/work/logs-backup/logs/";
		List<Path> directories= getDirectories(directoryPath);
		
		System.out.println(directories);
		
		for(Path path: directories){
			
			Path versionFilePath = getVersionFile(path);
			
			if(versionFilePath != null){
				
				File versionFile = versionFilePath.toFile();
				// Null for an empty or unreadable version.txt. getCurrentDirectory then finds
				// nothing, so the folder is skipped.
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
						
						// app_<today>.log found under folder node1 is saved as
						// app_<today>.log-node1, so same-named logs from different folders stay
						// apart. REPLACE_EXISTING overwrites an earlier copy; any other failure
						// propagates to main.
						Files.copy(todaysLogFile, 
								new File(destinationPath+todaysLogFile.getFileName()+"-"+path.getFileName()).toPath(),
								StandardCopyOption.REPLACE_EXISTING);
					}
					
				}
				
			}

		}
		
	}
	
	/**
	 * Deletes direct children only; a subfolder with contents stays because delete returns false,
	 * which is ignored. A null listing makes the loop throw, which the catch prints.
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
		
		// Dashed yyyy-MM-dd, unlike the zip name's yyyyMMdd; file names must hold today's date in
		// this form.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		try {
			
			DirectoryStream<Path> stream = Files.newDirectoryStream(todayLogPath);
			for (Path entry: stream) {
				
			    if(Files.isDirectory(entry)){
			    }else{
			    	// Substring match; the first hit in directory stream order is the only file
			    	// copied.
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
	 * server is preferred. When it exists, only server/log is tried, so a missing log there gives
	 * null even if eclipse/log exists.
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
	
	public static Path getCurrentDirectory(Path path, String currentDirectoryName){
		
		Path currentDirectory = null;
		
		try {
			
			DirectoryStream<Path> stream = Files.newDirectoryStream(path);
			for (Path entry: stream) {
				
			    if(Files.isDirectory(entry)){
			    	
			    	// Exact, case-sensitive name match on directories only. A null name never
			    	// matches, and a listing failure returns null after printing.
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
	
	public static String getCurrentDirectoryName(File versionFile){
		
		String directoryName = null;
		
		try {
			
			BufferedReader br = new BufferedReader(new FileReader(versionFile));
			// Only the first line, untrimmed, so trailing spaces become part of the folder name.
			directoryName = br.readLine();
			br.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return directoryName;
	}
	/**
	 * Direct subfolders only. On a listing failure, the folders gathered so far are returned.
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
	
	public static Path getVersionFile(Path directoryPath){
		
		Path versionFile = null;
		
		try {
			
			DirectoryStream<Path> stream = Files.newDirectoryStream(directoryPath);
			for (Path entry: stream) {
				
			    if(Files.isDirectory(entry)){
			    	
			    }else{
			    	
			    	// Exact name match on a regular file; null if absent or if the folder cannot
			    	// be listed.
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
	
	
	
}
