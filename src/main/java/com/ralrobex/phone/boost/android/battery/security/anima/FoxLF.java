/*
 * Lists files of at least 10 MiB on external storage, found through the MediaStore files table,
 * and lets the user select and delete them. onCreate starts ScanFilesTask, which fills the shared
 * allFiles list and totalSize while a looping scan animation plays, then after a random 1 to 2
 * second pause binds FileListAdapter and fills the header totals. Each row toggles its item in
 * selectedFiles and keeps selectedSize and the delete button's text, background and click handler
 * in step; a long press offers to delete just that file. Deletion goes through confirm dialogs
 * into DeleteFilesTask, which deletes with deleteFile, rescans each removed path with
 * scanMediaFile, then drops the deleted items from allFiles and refreshes the totals and the
 * button.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.notification.NotificationHelper;
import com.ralrobex.phone.boost.android.battery.security.traffic.CommonDialog;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.BehaviorTracker;
import com.ralrobex.phone.boost.android.battery.security.util.DialogHelper;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.OmAsyncTask;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FoxLF extends BaseActivity {

	/**
	 * Holds one row's child views, stored as the row's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	static final class ViewHolder {
		TextView nameView;
		TextView sizeView;
		TextView timeView;
		CheckBox checkBox;
		ImageView iconView;
		View divider;
	}

	/**
	 * One scanned file; dateModified is already a display string built by AppUtils.formatDate.
	 * equals isn't overridden, so the contains and remove calls on selectedFiles and allFiles
	 * match by instance.
	 */
	final class FileItem {
		String name;
		long size;
		String path;
		String dateModified;

		public FileItem(String name, long size, String path, String dateModified) {
			super();
			this.name = name;
			this.size = size;
			this.path = path;
			this.dateModified = dateModified;
		}
	}

	/**
	 * Overlay shown while DeleteFilesTask runs and hidden again in its onPostExecute.
	 */
	private View progressLayout;

	/**
	 * Scan results sorted largest first; ScanFilesTask refills it, the adapter reads it by
	 * position, and DeleteFilesTask removes deleted items from it.
	 */
	List<FileItem> allFiles = new ArrayList<FileItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_files);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

		setTitle(getString(R.string.large_files));

		fileListView = (ListView) findViewById(R.id.file_manager_lv);
		contentLayout = findViewById(R.id.content_layout);
		deleteButton = findViewById(R.id.delete_btn);
		deleteBtnImage = (ImageView) findViewById(R.id.delete_btn_image);
		selectFileNum = (TextView) findViewById(R.id.select_file_num);

		progressLayout = findViewById(R.id.init_apk_progress_layout);
		progressLayout.setVisibility(View.GONE);

		headerLayout = findViewById(R.id.header_layout);
		largeFilesSize = (TextView) findViewById(R.id.large_files_size);
		largeFilesNum = (TextView) findViewById(R.id.large_files_num);
		scanLayout = findViewById(R.id.scan_layout);
		searchIcon = (ImageView) findViewById(R.id.ic_search_line);
		emptyLayout = findViewById(R.id.empty_layout);

		searchHeight = getResources()
				.getDimensionPixelSize(R.dimen.large_file_search_height);
		marginSize = getResources().getDimensionPixelSize(
				R.dimen.margin_44);


		// The scan starts on every onCreate; onPreExecute hides the list and shows the scanning
		// layout until the delayed post-scan step swaps them back.
		ScanFilesTask scanFilesTask = new ScanFilesTask();
		scanFilesTask.execute();
		
		Intent intent = getIntent();
		if (intent != null) {
			// Only an intent carrying a non-null "from_notification" extra triggers the
			// notification refresh and the two tracking calls; a normal launch skips them.
			if (intent.getStringExtra("from_notification")!=null) {
				NotificationHelper.showNotification(this, 114, false);
				// 统计
				EventBus.getDefault().post(new EventMessage("fb_mobile_search"));
				BehaviorTracker.recordBehavior(this, "notification",
						"click_notice");
			}
			
		}
	}


	private Toolbar toolbar;
	ListView fileListView;
	FileListAdapter adapter;
	View contentLayout;
	ImageView deleteBtnImage;
	TextView selectFileNum;
	View deleteButton;
	CommonDialog deleteDialog;
	CommonDialog deleteSelectDialog;

	/**
	 * Items the user has ticked; DeleteFilesTask receives this very list, not a copy, when
	 * deletion is started from the delete button.
	 */
	List<FileItem> selectedFiles = new ArrayList<FileItem>();
	/**
	 * Running byte total of selectedFiles, adjusted by each toggle; when it is above zero the
	 * delete button is live, at zero it is disabled.
	 */
	long selectedSize = 0;
	TextView largeFilesSize;
	TextView largeFilesNum;
	View scanLayout;
	private ImageView searchIcon;
	ObjectAnimator animator;
	private int searchHeight;
	private int marginSize;
	View headerLayout;
	View emptyLayout;

	/**
	 * Sum of sizes of every file in allFiles, set by scanFiles and reduced by the bytes each
	 * DeleteFilesTask actually removes.
	 */
	long totalSize = 0;
	/**
	 * Reads allFiles straight from the activity rather than from ArrayAdapter's own storage, so
	 * callers change allFiles and then call notifyDataSetChanged.
	 */
	public final class FileListAdapter extends ArrayAdapter {
		public FileListAdapter(Context context) {
			super(context, R.layout.large_files_list_item);
		}

		/**
		 * Besides returning the count, switches between the empty layout and the header, list and
		 * content layouts, so the screen tracks allFiles whenever the list asks for its count.
		 */
		public final int getCount() {
			int allFilesSize = allFiles.size();
			if (allFilesSize == 0) {
				headerLayout.setVisibility(View.GONE);
				fileListView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			} else {
				headerLayout.setVisibility(View.VISIBLE);
				fileListView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}
			return allFilesSize;
		}

		public final View getView(int paramInt, View paramView,
				final ViewGroup paramViewGroup) {
			// Position indexes allFiles directly, so allFiles must not change between a data
			// change and the notifyDataSetChanged that follows it.
			final FileItem item = allFiles.get(paramInt);

			final ViewHolder viewHolder;
			// A null convertView means a fresh row: inflate it and cache its children in a
			// ViewHolder; otherwise reuse the holder stored in the tag.
			if (paramView == null) {
				viewHolder = new ViewHolder();

				paramView = LayoutInflater.from(FoxLF.this).inflate(
						R.layout.large_files_list_item, paramViewGroup, false);
				viewHolder.nameView = (TextView) paramView
						.findViewById(R.id.name);
				viewHolder.sizeView = (TextView) paramView
						.findViewById(R.id.size);
				viewHolder.timeView = (TextView) paramView
						.findViewById(R.id.time);
				viewHolder.checkBox = (CheckBox) paramView
						.findViewById(R.id.checkbox);
				viewHolder.iconView = (ImageView) paramView
						.findViewById(R.id.file_icon);
				viewHolder.divider = paramView.findViewById(R.id.divider);

				paramView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) paramView.getTag();
			if (item != null) {
				viewHolder.nameView.setText(item.name);
				viewHolder.timeView.setText(item.dateModified);
				
				// 根据扩展名设置文件图标
				if ((viewHolder.iconView.getTag() == null)
						|| (!viewHolder.iconView.getTag().equals(item.path))) {
					// This block runs only when the icon's tag differs from this item's path, so a
					// row rebound to the same file keeps its icon without redoing the extension
					// checks.
					ImageView iconView = viewHolder.iconView;

					String str2 = item.path;
					// Takes everything from the last dot, e.g. "/sdcard/a.MP4" gives ".MP4", which
					// matches ".mp4" case-insensitively; with no dot, lastIndexOf returns -1,
					// substring throws, and the empty string falls through to the generic icon.
					try {
						str2 = str2.substring(str2.lastIndexOf("."), str2.length());
					} catch (IndexOutOfBoundsException e) {
						str2 = "";
					}
					if ((str2.equalsIgnoreCase(".mp3"))
							|| (str2.equalsIgnoreCase(".m4a"))
							|| (str2.equalsIgnoreCase(".aac"))
							|| (str2.equalsIgnoreCase(".wav"))
							|| (str2.equalsIgnoreCase(".flac"))) {
						iconView.setImageResource(R.drawable.icon_music);
					} else if ((str2.equalsIgnoreCase(".jpeg"))
							|| (str2.equalsIgnoreCase(".jpg"))
							|| (str2.equalsIgnoreCase(".png"))
							|| (str2.equalsIgnoreCase(".gif"))
							|| (str2.equalsIgnoreCase(".tiff"))) {
						iconView.setImageResource(R.drawable.icon_image);
					} else if ((str2.equalsIgnoreCase(".m4v"))
							|| (str2.equalsIgnoreCase(".3gp"))
							|| (str2.equalsIgnoreCase(".wmv"))
							|| (str2.equalsIgnoreCase(".mp4"))
							|| (str2.equalsIgnoreCase(".ogg"))
							|| (str2.equalsIgnoreCase(".rmvb"))) {
						iconView.setImageResource(R.drawable.icon_video);
					} else if (str2.equalsIgnoreCase(".apk")) {
						iconView.setImageResource(R.drawable.icon_app_file);
					} else if ((str2.equalsIgnoreCase(".zip"))
							|| (str2.equalsIgnoreCase(".rar"))
							|| (str2.equalsIgnoreCase(".tar"))
							|| (str2.equalsIgnoreCase(".gz"))) {
						iconView.setImageResource(R.drawable.icon_zip);
					} else if (str2.equalsIgnoreCase(".txt")) {
						iconView.setImageResource(R.drawable.icon_txt);
					} else if (str2.equalsIgnoreCase(".pdf"))
						iconView.setImageResource(R.drawable.icon_pdf);
					else if ((str2.equalsIgnoreCase(".doc"))
							|| (str2.equalsIgnoreCase(".dot"))) {
						iconView.setImageResource(R.drawable.icon_doc);
					} else if ((str2.equalsIgnoreCase(".xls"))
							|| (str2.equalsIgnoreCase(".xlt"))
							|| (str2.equalsIgnoreCase(".xla"))) {
						iconView.setImageResource(R.drawable.icon_xls);
					} else if ((str2.equalsIgnoreCase(".ppt"))
							|| (str2.equalsIgnoreCase(".pot"))
							|| (str2.equalsIgnoreCase(".ppa"))
							|| (str2.equalsIgnoreCase(".pps"))) {
						iconView.setImageResource(R.drawable.icon_ppt);
					} else if ((str2.equalsIgnoreCase(".xml"))
							|| (str2.equalsIgnoreCase(".html"))
							|| (str2.equalsIgnoreCase(".epub"))
							|| (str2.equalsIgnoreCase(".umd")))
						iconView.setImageResource(R.drawable.icon_doc_default);
					else {
						iconView.setImageResource(R.drawable.icon_other_type);
					}
					// Records which path the icon now shows, which the check above relies on.
					viewHolder.iconView.setTag(item.path);
				}
				
				// The number part of the size is highlighted at 1.33 times the text size inside
				// the full "number unit" string.
				String[] strSize = AppUtils.splitSizeParts(item.size);
				AppUtils.highlightText(FoxLF.this, viewHolder.sizeView, 1.33f, String.valueOf(strSize[0]), strSize[0] + " " + strSize[1], R.color.black_333333);

				viewHolder.checkBox.setVisibility(View.VISIBLE);
				// Restores the tick from selectedFiles on every bind, because recycled rows would
				// otherwise keep the previous item's checkbox state.
				viewHolder.checkBox.setChecked(selectedFiles.contains(item));
				// Toggles this item in the selection, keeping selectedSize equal to the sum of the
				// selected sizes; the row click listener below does the same.
				viewHolder.checkBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramAnonymousView) {
						if (selectedFiles.contains(item)) {
							selectedFiles.remove(item);
							selectedSize -= item.size;
						} else {
							selectedFiles.add(item);
							selectedSize += item.size;
						}
						// The delete icon is shown after any toggle, even when the selection
						// becomes empty.
						deleteBtnImage.setVisibility(View.VISIBLE);

						if (selectFileNum != null) {
							// Example: selecting a 15 MB file and then a 20 MB file gives a button
							// labelled with 35 MB and a live handler; deselecting both returns
							// selectedSize to 0, which restores the plain label and removes the
							// handler.
							if (selectedSize > 0) {
								selectFileNum.setText(getString(R.string.delete_file_size, AppUtils.formatSize(selectedSize)));
								if (Build.VERSION.SDK_INT >= 16) {
									deleteButton.setBackground(getResources().getDrawable(
											R.drawable.large_file_delete_bg));
								} else {
									deleteButton.setBackgroundResource(R.drawable.large_file_delete_bg);
								}
								
								// Replaces any earlier handler, so one click opens a single
								// confirm dialog for the current selection.
								deleteButton.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View paramAnonymousView) {
										// An alias of selectedFiles, so later toggles before
										// Delete is pressed still change what gets deleted.
										final List<FileItem> deleteFiles = selectedFiles;
										String message = getString(R.string.delete_select_files_msg);
										deleteSelectDialog = DialogHelper.buildDialog(FoxLF.this,
												getString(R.string.delete_select_files_title),
												message, R.string.update_cancel, new OnClickListener() {
													
													@Override
													public void onClick(View paramAnonymousView) {
														deleteSelectDialog.dismiss();
													}
												},R.string.delete, new OnClickListener() {
													
													@Override
													public void onClick(View paramAnonymousView) {
														new DeleteFilesTask(deleteFiles).execute();
														
														deleteSelectDialog.dismiss();
													}
												});
										// 统计
										EventBus.getDefault().post(new EventMessage("fb_mobile_initiated_checkout"));
									}
								});
							} else {
								selectFileNum.setText(getString(R.string.delete));
								if (Build.VERSION.SDK_INT >= 16) {
									deleteButton.setBackground(getResources().getDrawable(
											R.drawable.large_file_delete_disable));
								} else {
									deleteButton.setBackgroundResource(R.drawable.large_file_delete_disable);
								}

								deleteButton.setOnClickListener(null);
							}
						}

						// Rebinds the visible rows so their checkboxes follow selectedFiles.
						FileListAdapter.this.notifyDataSetChanged();
					}
				});

				// The first row has no divider above it.
				if (paramInt == 0)
					viewHolder.divider.setVisibility(View.GONE);
				else
					viewHolder.divider.setVisibility(View.VISIBLE);

				// Tapping anywhere on the row has the same effect as tapping its checkbox.
				paramView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramAnonymousView) {
						if (selectedFiles.contains(item)) {
							selectedFiles.remove(item);
							selectedSize -= item.size;
						} else {
							selectedFiles.add(item);
							selectedSize += item.size;
						}
						deleteBtnImage.setVisibility(View.VISIBLE);

						if (selectFileNum != null) {
							if (selectedSize > 0) {
								selectFileNum.setText(getString(R.string.delete_file_size, AppUtils.formatSize(selectedSize)));
								if (Build.VERSION.SDK_INT >= 16) {
									deleteButton.setBackground(getResources().getDrawable(
											R.drawable.large_file_delete_bg));
								} else {
									deleteButton.setBackgroundResource(R.drawable.large_file_delete_bg);
								}
								
								deleteButton.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View paramAnonymousView) {
										final List<FileItem> deleteFiles = selectedFiles;
										String message = getString(R.string.delete_select_files_msg);
										deleteSelectDialog = DialogHelper.buildDialog(FoxLF.this,
												getString(R.string.delete_select_files_title),
												message, R.string.update_cancel, new OnClickListener() {
													
													@Override
													public void onClick(View paramAnonymousView) {
														deleteSelectDialog.dismiss();
													}
												},R.string.delete, new OnClickListener() {
													
													@Override
													public void onClick(View paramAnonymousView) {
														new DeleteFilesTask(deleteFiles).execute();
														
														deleteSelectDialog.dismiss();
													}
												});
										// 统计
										EventBus.getDefault().post(new EventMessage("fb_mobile_initiated_checkout"));
									}
								});
							} else {
								selectFileNum.setText(getString(R.string.delete));
								if (Build.VERSION.SDK_INT >= 16) {
									deleteButton.setBackground(getResources().getDrawable(
											R.drawable.large_file_delete_disable));
								} else {
									deleteButton.setBackgroundResource(R.drawable.large_file_delete_disable);
								}
								

								deleteButton.setOnClickListener(null);
							}
						}

						FileListAdapter.this.notifyDataSetChanged();
					}
				});
				// Long press shows the file's size and folder, then asks for a second confirmation
				// before deleting only this item.
				paramView.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Parent folder of the path, e.g. "/sdcard/Movies/a.mp4" gives
						// "/sdcard/Movies"; if the only slash is at index 0, as in "/a.mp4", the
						// folder is shown as "/".
						int merge = item.path.lastIndexOf('/');
						String path = "/";
						if (merge > 0) {
							path = item.path.substring(0, merge);
						}
						String message =  AppUtils.formatSize(item.size) + "\n" + getString(R.string.path) + path;
						deleteDialog = DialogHelper.buildDialog(FoxLF.this, item.name,
								message, R.string.update_cancel, new OnClickListener() {
							
							@Override
							public void onClick(View paramAnonymousView) {
								deleteDialog.dismiss();
							}
						},R.string.delete, new OnClickListener() {
							
							@Override
							public void onClick(View paramAnonymousView) {
								deleteDialog.dismiss();
								
								// A new one-item list, so this deletion doesn't touch
								// selectedFiles, and the item stays selected in it if it was
								// ticked.
								final List<FileItem> deleteFiles = new ArrayList<FileItem>();
								deleteFiles.add(item);
								
								String message = getString(R.string.delete_select_files_msg);
								deleteSelectDialog = DialogHelper.buildDialog(FoxLF.this,
										getString(R.string.delete_select_files_title),
										message, R.string.update_cancel, new OnClickListener() {
											
											@Override
											public void onClick(View paramAnonymousView) {
												deleteSelectDialog.dismiss();
											}
										},R.string.delete, new OnClickListener() {
											
											@Override
											public void onClick(View paramAnonymousView) {
												new DeleteFilesTask(deleteFiles).execute();
												
												deleteSelectDialog.dismiss();
											}
										});
							}
						});
						// Returning true consumes the long press, so the row's click listener
						// doesn't also toggle the selection.
						return true;
					}
				});
			}

			return paramView;
		}
	}

	/*
	 * 扫描任务
	 */
	final class ScanFilesTask extends OmAsyncTask {

		/**
		 * The scan itself; its result is unused, and scanFiles writes straight into allFiles and
		 * totalSize.
		 */
		@Override
		protected Object doInBackground(Object[] arg0) {
            return scanFiles();
		}
		
		@Override
		protected void onPreExecute() {
			// Puts the screen in scanning mode: header and list hidden, delete button disabled
			// with no handler, so nothing can be deleted mid-scan.
			headerLayout.setVisibility(View.GONE);
			deleteBtnImage.setVisibility(View.GONE);
			selectFileNum.setText(FoxLF.this.getResources().getString(R.string.scanning));
			if (Build.VERSION.SDK_INT >= 16) {
				deleteButton.setBackground(FoxLF.this.getResources().getDrawable(R.drawable.large_file_delete_disable));
			} else {
				deleteButton.setBackgroundResource(R.drawable.large_file_delete_disable);
			}
			deleteButton.setOnClickListener(null);
			
			contentLayout.setVisibility(View.GONE);
			fileListView.setVisibility(View.GONE);
			scanLayout.setVisibility(View.VISIBLE);
			
			// The search icon slides down by searchHeight pixels over one second and back,
			// repeating until animator.end() is called once results are shown.
			animator = ObjectAnimator.ofFloat(searchIcon, "translationY", new float[]{0.0F,
					searchHeight});
			animator.setDuration(1000L);
			// repeat mode and repeat count of the scan animation
			animator.setRepeatMode(ObjectAnimator.REVERSE);
			animator.setRepeatCount(Integer.MAX_VALUE);
			animator.setInterpolator(new LinearInterpolator());
			animator.start();
			
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// nextInt(1000) gives 0 to 999, so results appear 1000 to 1999 ms after the scan ends,
			// however quickly it finished.
			int waitTime = (new Random()).nextInt(1000) + 1000; // 1~2s
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Stops the repeating animation; this must run before the scan layout is
					// hidden.
					animator.end();
					// The adapter is built once and reused if this task runs again, since it reads
					// allFiles directly.
					if (adapter == null) {
						adapter = new FileListAdapter(FoxLF.this);
					}
					adapter.notifyDataSetChanged();
					fileListView.setAdapter(adapter);
					fileListView.setEmptyView(emptyLayout);
					// Selection is reset after each scan, since allFiles now holds new FileItem
					// instances that old selections can't match.
					selectedFiles.clear();
					selectedSize = 0;

					// Unlike the row text, number and unit are joined with no space here; the
					// number is enlarged 1.125 times in the accent color.
					String[] strSize = AppUtils.splitSizeParts(totalSize);
					AppUtils.highlightText(FoxLF.this, largeFilesSize, 1.125f, String.valueOf(strSize[0]), strSize[0] + strSize[1], R.color.theme_color_accent);
					
					AppUtils.highlightText(FoxLF.this, largeFilesNum,
							1.125f,
							String.valueOf(allFiles.size()),
							getString(R.string.large_files_num,
									String.valueOf(allFiles.size())), R.color.theme_color_accent);
					// 初始显示删除表情
					deleteBtnImage.setVisibility(View.VISIBLE);

					if (selectFileNum != null) {
						// With selectedSize just set to 0, this leaves the button in its disabled
						// state with the plain delete label and no handler.
						if (selectedSize > 0) {
							selectFileNum.setText(getString(R.string.delete_file_size, AppUtils.formatSize(selectedSize)));
							if (Build.VERSION.SDK_INT >= 16) {
								deleteButton.setBackground(getResources().getDrawable(
										R.drawable.large_file_delete_bg));
							} else {
								deleteButton.setBackgroundResource(R.drawable.large_file_delete_bg);
							}
							
							deleteButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View paramAnonymousView) {
									final List<FileItem> deleteFiles = selectedFiles;
									String message = getString(R.string.delete_select_files_msg);
									deleteSelectDialog = DialogHelper.buildDialog(FoxLF.this,
											getString(R.string.delete_select_files_title),
											message, R.string.update_cancel, new OnClickListener() {
												
												@Override
												public void onClick(View paramAnonymousView) {
													deleteSelectDialog.dismiss();
												}
											},R.string.delete, new OnClickListener() {
												
												@Override
												public void onClick(View paramAnonymousView) {
													new DeleteFilesTask(deleteFiles).execute();
													
													deleteSelectDialog.dismiss();
												}
											});
									// 统计
									EventBus.getDefault().post(new EventMessage("fb_mobile_initiated_checkout"));
								}
							});
						} else {
							selectFileNum.setText(getString(R.string.delete));
							if (Build.VERSION.SDK_INT >= 16) {
								deleteButton.setBackground(getResources().getDrawable(
										R.drawable.large_file_delete_disable));
							} else {
								deleteButton.setBackgroundResource(R.drawable.large_file_delete_disable);
							}
							

							deleteButton.setOnClickListener(null);
						}
					}

					// Swaps the scanning layout for the results; getCount can still hide these
					// views if the list is empty.
					scanLayout.setVisibility(View.GONE);
					headerLayout.setVisibility(View.VISIBLE);
					fileListView.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.VISIBLE);
				}
			}, waitTime);
		}
		
		/**
		 * 扫描大文件
		 */
		private Void scanFiles() {
			// Queries the MediaStore files table for the "external" volume, covering media and
			// non-media files that the media store has indexed.
			Uri contentUri = MediaStore.Files.getContentUri("external");

			// Keeps rows of at least 10485760 bytes (10 MiB) whose _data path starts with the
			// primary external storage directory.
			String selection = "(_size >= 10485760) AND "
					+ "(_data like '" + Environment.getExternalStorageDirectory().getPath() + "%')";
			// Sorted by size descending, so allFiles and the list go from largest to smallest.
			Cursor cursor = getContentResolver().query(contentUri, null, selection,
					null, MediaStore.Files.FileColumns.SIZE + " DESC");

			// 扫描结果，按从大到小顺序排序
			totalSize = 0;
			// Resets the shared results before filling, so a rescan never appends to old data.
			allFiles.clear();
			try {
				if (cursor != null && cursor.moveToFirst()) {
					do {
						String pathStr = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
						long size = cursor.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
						String dateModified = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
						File file = new File(pathStr);
						// Rows whose file no longer exists on disk are skipped and add nothing to
						// totalSize.
						if (file.exists()) {
							// 滤除不存在的文件
							String title = getFileName(pathStr);
							// Name fallback order: last path segment, then the display name
							// column, then the title column.
							if (TextUtils.isEmpty(title)) {
								title = cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
								if (TextUtils.isEmpty(title)) {
									title = cursor.getString(cursor
											.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
								}
							}

							// DATE_MODIFIED is stored in seconds, so it is scaled to milliseconds
							// before formatting; e.g. 1600000000 becomes 1600000000000.
							allFiles.add(new FileItem(title, size, pathStr, AppUtils
									.formatDate(Long.valueOf(dateModified) * 1000)));
							totalSize += size;
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception localException) {
			} finally {
				// The cursor is closed even if a row fails to parse; any exception ends the loop,
				// leaving the rows collected so far in allFiles.
				if (cursor != null) {
					cursor.close();
				}
			}
			
			return null;
		}
		
}
	

	/*
	 * 删除文件任务
	 */
	final class DeleteFilesTask extends OmAsyncTask {
		/**
		 * The list to delete; it may be selectedFiles itself, and it is trimmed to the
		 * successfully deleted items in onPostExecute.
		 */
		private List<FileItem> files;
		/**
		 * Filled during deleteFiles with items whose deletion returned non-zero.
		 */
		private List<FileItem> failedFiles = new ArrayList<FileItem>();
		
		public DeleteFilesTask(List<FileItem> fileList) {
			files = fileList;
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress overlay until onPostExecute hides it.
			progressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return deleteFiles();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The byte total returned by deleteFiles; only successful deletions count toward it.
			long deleteSize = (Long) result;
			totalSize -= deleteSize;
			// Order matters: failures are removed first so they stay in allFiles, and allFiles is
			// pruned before selectedFiles is cleared below, because files may be that same list.
			files.removeAll(failedFiles);
			allFiles.removeAll(files);
			
			// 删除后更新列表
			adapter.notifyDataSetChanged();
			progressLayout.setVisibility(View.GONE);
			
			Toast.makeText(FoxLF.this,
					getString(R.string.deleted_toast, AppUtils.formatSize(deleteSize)),
					Toast.LENGTH_SHORT).show();

			// The selection is emptied after every deletion, including a single-item long-press
			// deletion.
			selectedFiles.clear();
			selectedSize = 0;

			// Update UI
			String[] strSize = AppUtils.splitSizeParts(totalSize);
			AppUtils.highlightText(FoxLF.this, largeFilesSize, 1.125f, String.valueOf(strSize[0]), strSize[0] + strSize[1], R.color.theme_color_accent);
			
			AppUtils.highlightText(FoxLF.this, largeFilesNum, 1.125f,
					String.valueOf(allFiles.size()),
					getString(R.string.large_files_num,
							String.valueOf(allFiles.size())), R.color.theme_color_accent);

			// 显示删除表情
			deleteBtnImage.setVisibility(View.VISIBLE);

			// 删除完后更新按钮状态
			if (selectFileNum != null) {
				if (selectedSize > 0) {
					selectFileNum.setText(getString(R.string.delete_file_size, AppUtils.formatSize(selectedSize)));
					if (Build.VERSION.SDK_INT >= 16) {
						deleteButton.setBackground(getResources().getDrawable(
								R.drawable.large_file_delete_bg));
					} else {
						deleteButton.setBackgroundResource(R.drawable.large_file_delete_bg);
					}
					
					deleteButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							final List<FileItem> deleteFiles = selectedFiles;
							String message = getString(R.string.delete_select_files_msg);
							deleteSelectDialog = DialogHelper.buildDialog(FoxLF.this,
									getString(R.string.delete_select_files_title),
									message, R.string.update_cancel, new OnClickListener() {
										
										@Override
										public void onClick(View paramAnonymousView) {
											deleteSelectDialog.dismiss();
										}
									},R.string.delete, new OnClickListener() {
										
										@Override
										public void onClick(View paramAnonymousView) {
											new DeleteFilesTask(deleteFiles).execute();
											
											deleteSelectDialog.dismiss();
										}
									});
							// 统计
							EventBus.getDefault().post(new EventMessage("fb_mobile_initiated_checkout"));
						}
					});
				} else {
					selectFileNum.setText(getString(R.string.delete));
					if (Build.VERSION.SDK_INT >= 16) {
						deleteButton.setBackground(getResources().getDrawable(
								R.drawable.large_file_delete_disable));
					} else {
						deleteButton.setBackgroundResource(R.drawable.large_file_delete_disable);
					}
					

					deleteButton.setOnClickListener(null);
				}
			}
		}
		
		/**
		 * 删除所选文件，返回删除的总大小
		 */
		private Long deleteFiles() {
			long deleteSize = 0;
			try {
				// Each item is deleted by path; a non-zero result records a failure and skips that
				// item's rescan and its size.
				for (FileItem fileItem : files) {
					if (deleteFile(FoxLF.this, fileItem.path) != 0) {
						failedFiles.add(fileItem);
						continue;
					}
					// Asks the media scanner to recheck the removed path so the media store can
					// drop its entry.
					scanMediaFile(fileItem.path, FoxLF.this);
					deleteSize += fileItem.size;

					// Extension after the last dot, e.g. "/a/b.mp4" gives "mp4"; it stays empty
					// when there is no dot or the dot is the last character.
					String fileFormat = "";
					String srcName = fileItem.path;
					if (srcName != null && srcName.length() > 0) {
						int dot = srcName.lastIndexOf('.');
						if ((dot > -1) && (dot < (srcName.length() - 1))) {
							fileFormat = srcName.substring(dot + 1);
						}
					}

				}
			} catch (Exception e) {
				// An exception stops the loop; the bytes counted so far are still returned and
				// reported.
				e.printStackTrace();
			}

			return deleteSize;
		}
	}

	/**
	 * get the file name of the file path
	 */
	public static String getFileName(String filePath) {
		// Returns the text after the last slash, e.g. "/sdcard/a.mp4" gives "a.mp4"; null input
		// returns null.
		if (filePath == null) {
			return null;
		}
		int index = 0;
		if ((filePath.contains("/"))) {
			index = filePath.lastIndexOf("/");
		}
		if (index >= 0) {
			return filePath.substring(index + 1);
		}
		return "";
	}

	/**
	 * scan the file
	 */
	public static void scanMediaFile(String filePath, Context context) {
		try {
			// From API 19 the file is queued with MediaScannerConnection and the completion
			// callback does nothing; older versions broadcast ACTION_MEDIA_MOUNTED for the file's
			// URI. Any exception is swallowed.
			if (Build.VERSION.SDK_INT >= 19) {
				MediaScannerConnection.scanFile(context, new String[] { filePath },
						null, new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
			} else {
				Uri fileUri = Uri.fromFile(new File(filePath));
				Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, fileUri);
				context.sendBroadcast(scanFileIntent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Delete the file
	 * 
	 * @return -1 if failed
	 */
	public static int deleteFile(Context context, String filePath) {
		// Returns 0 on success and -1 on failure; a path that doesn't exist, or an unreadable
		// directory, is a failure.
		File file = new File(filePath);
		// A plain file fails only if File.delete returns false.
		if (file.exists() && file.isFile()) {
			if (!file.delete()) {
				return -1;
			}
		} else if (file.exists() && file.isDirectory() && file.canRead()) {
			// list() can return null for a directory it can't list; that case skips the child loop
			// and goes straight to deleting the directory itself.
			String[] fileNames = file.list();
			if (fileNames != null && fileNames.length == 0) {
				if (!file.delete()) {
					return -1;
				}
			} else {
				if (fileNames != null && fileNames.length > 0) {
					// Children are removed depth-first by recursion; their results are ignored, so
					// a leftover child shows up only as a failure to delete this directory.
					for (int i = 0; i < fileNames.length; i++) {
						File fs = new File(file.getAbsolutePath() + "/" + fileNames[i]);
						if (fs.isDirectory()) {
							deleteFile(context, fs.getAbsolutePath());
						} else if (fs.isFile()) {
							fs.delete();
						}
					}
				}
				// Checking exists first means a directory already gone counts as success.
				if (file.exists() && !file.delete()) {
					return -1;
				}
			}
		} else {
			return -1;
		}
		return 0;
	}

}
