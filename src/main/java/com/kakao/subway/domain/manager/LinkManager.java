/*
 * Holds the link graph read from a binary file, grouped by the station each list was stored under
 * and indexed by link id. The file starts with a station count and the number of station entries.
 * Each entry then gives a station id and a byte link count, and per link its id, from and to node
 * ids and a byte-counted list of path ids. save writes this layout and load reads it back, and the
 * getters index straight into the arrays load built.
 */
package com.kakao.subway.domain.manager;

import com.kakao.subway.domain.Link;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 역사이의 Link정보를 처리한다.
 */
public class LinkManager extends StreamClosableDataManager {
	/**
	 * Indexed by link id; ids that never appeared leave null slots.
	 */
	private Link[] links;
	/**
	 * One array per station id; null for stations with no entry or an empty link list.
	 */
	private Link[][] linksByStationId;

	public Link[] getLinks() {
		return links;
	}

	public Link[][] getLinksByStationId() {
		return linksByStationId;
	}

	/*
	 * Link Manager 파일을 loading 하는 생성자
	 */
	public LinkManager(String fileName) {
		try {
			loadWithStreamClosing(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public LinkManager(URL url) {
		if (url != null)
			try {
				loadWithStreamClosing(url.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * load never closes is, so the caller keeps ownership of the stream.
	 */
	public LinkManager(InputStream is) {
		load(is);
	}

	/**
	 * link의 개수를 반환한다.
	 */
	public int size() {
		return this.links.length;
	}

	/**
	 * link id로 link 객체를 반환한다.
	 * 
	 * @param linkId
	 * @return
	 */
	public Link getLink(short linkId) {
		return links[linkId];
	}

	/**
	 * station id에 해당하는 link array를 반환한다.
	 * 
	 * @param stationId
	 * @return
	 */
	public Link[] getLinksByStationId(short stationId) {
		return linksByStationId[stationId];
	}

	/**
	 * link를 Manager 파일로 save
	 * 
	 * @param dout
	 * @param stationCount
	 * @param serviceLinkMap
	 * @throws Exception
	 */
	public static void save(DataOutput dout, int stationCount, Map<Short, Set<Link>> serviceLinkMap) throws Exception {
		dout.writeShort(stationCount);
		dout.writeShort(serviceLinkMap.size());
		Iterator<Map.Entry<Short, Set<Link>>> iter = serviceLinkMap.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<Short, Set<Link>> entry = iter.next();
			dout.writeShort(entry.getKey());
			// Per-station link counts and per-link path counts are written as single bytes, so
			// each list must hold at most 127 items to read back through the signed readByte.
			dout.writeByte(entry.getValue().size());

			for (Link link : entry.getValue()) {
				dout.writeShort(link.getId());
				dout.writeShort(link.getFromNodeId());
				dout.writeShort(link.getToNodeId());
				short[] pathIds = link.getPathIds();
				dout.writeByte(pathIds.length);

				for (short pathId : pathIds) {
					dout.writeShort(pathId);
				}
			}
		}
	}

	// LinkManager 파일을 읽어 메모리로 loading한다.
	@Override
	public void load(InputStream is){
		DataInputStream din = null;
		int maxLinkId = -1;
		// Scratch table indexed by link id, so every id in the file must be below 20000; a larger
		// id throws and ends the read.
		Link[] tempLinks = new Link[20000];

		try{
			din = new DataInputStream(new BufferedInputStream(is));
			int stationCount = din.readShort();
			int dataCount = din.readShort();
			short index;
			Link[] links;
			short[] pathIds;
			this.linksByStationId = new Link[stationCount][];
			for(int i=0; i<dataCount; i++) {
				index = din.readShort();
				links = new Link[din.readByte()];
				for(int j=0; j<links.length; j++) {
					links[j] = new Link();
					links[j].setId        (din.readShort());
					links[j].setFromNodeId(din.readShort());
					links[j].setToNodeId  (din.readShort());
					pathIds = new short[din.readByte()];
					for(int k=0; k<pathIds.length; k++) {
						pathIds[k] = din.readShort();
					}
					// An empty path list is kept as null rather than a zero-length array.
					links[j].setPathIds(pathIds.length == 0 ? null : pathIds);
					maxLinkId = Math.max(maxLinkId, links[j].getId());
					tempLinks[links[j].getId()] = links[j];
				}
				this.linksByStationId[index] = links.length == 0 ? null : links;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}

		// 읽기에 실패해도 그때까지 읽은 link로 배열을 구성한다.
		this.links = new Link[maxLinkId + 1];
		// Copies ids 0..maxLinkId from the scratch table; with no links read, maxLinkId stays -1,
		// giving an empty array and no iterations.
		for(int i=0; i<=maxLinkId; i++) {
			this.links[i] = tempLinks[i];
		}
	}
}
