/*
 * Loads an album's photos one page at a time, oldest first, and groups them by year and then by
 * day of the year inside one shared buffer. execute first creates the crop album through addAlbum
 * when the account has none. It then calls list, which fetches the page named by the buffer's
 * cursor, merges it in and returns the whole grouped list. The Buffer constant is static, so every
 * instance shares it. Year groups notify their listener when a day group is added, and day groups
 * when a photo is added or removed.
 */
package com.xf.cloudalbum.service.bufferable;

import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAResponseCollection;
import com.xf.cloudalbum.executor.album.GetAlbumPhotosAtTimeAscExecutor;
import com.xf.cloudalbum.service.ServiceAddAlbum;
import com.quaroren.app.communication.ResponseList;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SeviceAlbumSortByCreateTime extends
		ServiceAddAlbum<ResponseList<SeviceAlbumSortByCreateTime.YearPhotoes>> {
	public static class YearPhotoes {
		YearPhotoes(int curYear) {
			year = curYear;
			photoes = new ArrayList<DatePhotoes>();
		}

		public final int year;
		public final List<DatePhotoes> photoes;
		private IOnDataChangedListener listener;

		public void setListener(IOnDataChangedListener listener) {
			this.listener = listener;
		}

		void onDataChanged() {
			if (listener != null)
				listener.onDataChanged();
		}
	}

	/**
	 * Photos from one day; date is the Calendar DAY_OF_YEAR, and dateOf is the creation time of
	 * the first photo placed in the group.
	 */
	public static class DatePhotoes {
		DatePhotoes(int curDate, Date createdTime) {
			date = curDate;
			dateOf = createdTime;
			photoes = new ArrayList<PhotoInfoCompareByTime>();
		}

		final int date;
		public final Date dateOf;
		public final List<PhotoInfoCompareByTime> photoes;
		private IOnDataChangedListener listener;

		public void setListener(IOnDataChangedListener listener) {
			this.listener = listener;
		}

		void onDataChanged() {
			if (listener != null)
				listener.onDataChanged();
		}

	}

	public static interface IOnDataChangedListener {
		void onDataChanged();
	}

	@Override
	public ResponseList<YearPhotoes> execute() throws ExecuteException {
		// When creating the album fails, no photos are fetched, and the result carries the cloud
		// album module id, code 1 and the message from addAlbum.
		if (!cloudAlbum.hascropAlbum()) {
			ResponseObject<String> response = addAlbum();
			if (!(response.isSuccess())) {
				ResponseList<YearPhotoes> responses = new ResponseList<SeviceAlbumSortByCreateTime.YearPhotoes>();
				responses
						.err(com.xf.cloudalbum.service.Module.cloudAlbum
								.getModuleId(), 1);
				responses.setMessage(response.getMessage());
				return responses;
			}
		}
		return list();
	}

	private ResponseList<YearPhotoes> list() throws ExecuteException {
		String userId = cloudAlbum.getUserId();
		String appId = cloudAlbum.getAppId();
		long albumId = cloudAlbum.getcropAlbumId();
		int pageIndex = Buffer.buffer.getFetched().index;
		int pageLength = Buffer.buffer.getFetched().lenPerPage;
		GetAlbumPhotosAtTimeAscExecutor exec = new GetAlbumPhotosAtTimeAscExecutor(
				userId, appId, albumId, pageIndex, pageLength);
		CAResponseCollection<PhotoInfo> response = exec.execute();
		ResponseList<YearPhotoes> result = new ResponseList<YearPhotoes>();
		if (response.isError()) {
			result.err(com.xf.cloudalbum.service.Module.cloudAlbum
					.getModuleId(), 1);
			result.setMessage(response.getException().getMessage());
		} else {
			// The result data is the full grouped buffer after merging, not only the page just
			// fetched.
			Buffer.buffer.getFetched().add(response.getData());
			result.setData(Buffer.buffer.getFetched().getPhotoes());
		}
		return result;
	}

	/**
	 * 清除所有获取到的图片
	 */
	public void reset() {
		Buffer.buffer.reset();
	}

	/**
	 * 根据图片id来删除缓存中的图片
	 */
	public static void deletePhotoInBuffer(long photoId) {
		Buffer.buffer.deletePhoto(photoId);
	}

	enum Buffer {
		buffer;
		private FectchedInfo fetched = new FectchedInfo();

		void deletePhoto(long photoId) {
			if (fetched != null) {
				for (YearPhotoes year : fetched.photoes)
					for (DatePhotoes date : year.photoes) {
						// Scans each day from the end and removes the first match, then notifies
						// that day; break leaves only this day, so later days are still searched,
						// and an emptied day stays in its year.
						for (int index = date.photoes.size() - 1; index >= 0; index--) {
							PhotoInfoCompareByTime photo = date.photoes
									.get(index);
							if (photoId == photo.getPhotoInfo().getPhotoId()) {
								date.photoes.remove(index);
								date.onDataChanged();
								break;
							}
						}
					}
			}
		}

		FectchedInfo getFetched() {
			return fetched;
		}

		void reset() {
			// A new object clears all groups and restarts paging at index 0 with lastPhotoId 0.
			fetched = new FectchedInfo();
		}
	}

	/**
	 * index is the next page to request, and lastPhotoId is the largest photo id merged so far.
	 */
	public static class FectchedInfo {
		int index;
		long lastPhotoId;
		int lenPerPage = 20;
		final List<YearPhotoes> photoes;

		FectchedInfo() {
			photoes = new ArrayList<YearPhotoes>();
		}

		void add(Collection<PhotoInfo> infoes) {
			List<PhotoInfoCompareByTime> sorts = new ArrayList<PhotoInfoCompareByTime>(
					infoes.size());
			boolean compareNewer = false;
			// A full page, for example 20 of 20, moves index on to the next page. A short page,
			// say 12, leaves index unchanged so the same page is requested again, and it sets
			// compareNewer.
			if (infoes.size() >= lenPerPage) {
				// 说明后面可能有数据
				index += 1;
			} else
				compareNewer = true;
			Iterator<PhotoInfo> ite = infoes.iterator();
			while (ite.hasNext()) {
				PhotoInfo info = ite.next();
				// Only ids above the largest one already merged are kept.
				if (info.getPhotoId() > lastPhotoId)
					sorts.add(new PhotoInfoCompareByTime(info));
			}
			Collections.sort(sorts);
			Iterator<PhotoInfoCompareByTime> it = sorts.iterator();
			Calendar calendar = Calendar.getInstance();
			YearPhotoes lastyear = null;
			DatePhotoes lastdate = null;
			// Merging resumes at the last existing year and day, so a photo from that same day
			// joins its group.
			if (!photoes.isEmpty()) {
				lastyear = photoes.get(photoes.size() - 1);
				if (!lastyear.photoes.isEmpty())
					lastdate = lastyear.photoes.get(lastyear.photoes.size() - 1);
			}
			while (it.hasNext()) {
				PhotoInfoCompareByTime info = it.next();
				calendar.setTime(info.getPhotoInfo().getCreatedTime());
				int curYear = calendar.get(Calendar.YEAR);
				int curDate = calendar.get(Calendar.DAY_OF_YEAR);
				// 处理年
				if ((null != lastyear) && (curYear > lastyear.year))
					lastyear = null;
				if (lastyear == null) {
					lastyear = new YearPhotoes(curYear);
					photoes.add(lastyear);
					lastdate = null;
				}
				// 处理日
				if ((null != lastdate) && (curDate > lastdate.date))
					lastdate = null;
				if (lastdate == null) {
					lastdate = new DatePhotoes(curDate, info.getPhotoInfo()
							.getCreatedTime());
					lastyear.photoes.add(lastdate);
					lastyear.onDataChanged();
				}
				// While compareNewer is set, a photo whose id does not exceed that of the last
				// photo in its day is skipped; the first photo that passes this check turns it
				// off.
				if (compareNewer && !lastdate.photoes.isEmpty()) {
					PhotoInfoCompareByTime lastitem = lastdate.photoes
							.get(lastdate.photoes.size() - 1);
					if (info.getPhotoInfo().getPhotoId() <= lastitem
							.getPhotoInfo().getPhotoId())
						continue;
					else
						compareNewer = false;
				}
				lastdate.photoes.add(info);
				lastPhotoId = Math.max(lastPhotoId, info.getPhotoInfo().getPhotoId());
				lastdate.onDataChanged();
			}
		}

		public List<YearPhotoes> getPhotoes() {
			return photoes;
		}
	}
}
