/*
 * Loads and saves the node table, where each node carries the ids of links leaving it, links
 * entering it and the stations it belongs to. save writes a short node count and then, in id
 * order, each node's id followed by three byte-counted lists of shorts. load reads the same layout
 * into an array whose positions equal the ids because of that order, which lets getNode index
 * directly by id.
 */
package com.kakao.subway.domain.manager;

import com.kakao.subway.domain.Node;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Node 정보 manager. Link 출발/목적지의 각 가상정점정보
 */
public class NodeManager extends StreamClosableDataManager {
	/**
	 * Position i holds the i-th record read; if load fails midway, later slots stay null.
	 */
	private Node[] nodes;	

	public Node[] getNodes() {
		return nodes;
	}

	public NodeManager(String fileName) {
		try {
			loadWithStreamClosing(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public NodeManager(URL url) {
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
	public NodeManager(InputStream is) {
		load(is);
	}


	/**
	 * node의 개수를 반환한다.
	 */
	public int size() {
		return this.nodes.length;
	}

	/**
	 * node 객체를 반환한다.
	 * 
	 * @param nodeId
	 * @return
	 */
	public Node getNode(short nodeId) {
		return nodes[nodeId];
	}

	/**
	 * node를 Manager 파일로 save
	 * 
	 * @param dout
	 * @param nodeMap
	 * @throws Exception
	 */
	public static void save(DataOutput dout, Map<String, Node> nodeMap) throws Exception {
		// Placing each node at its own id requires the ids to be exactly 0..size-1 with no
		// duplicates; otherwise a slot is out of range or left null and the write loop throws.
		Node[] nodes = new Node[nodeMap.size()]; // id 순으로 정렬

		for (Node node : nodeMap.values())
			nodes[node.getId()] = node;

		dout.writeShort(nodes.length);

		for (int i = 0; i < nodes.length; i++) {
			dout.writeShort(nodes[i].getId());

			short[] linkIds = nodes[i].getFromLinkIds();

			if (linkIds == null) {
				// A null list is written as count 0, which load turns back into null.
				dout.writeByte((short) 0);
			} else {
				dout.writeByte(linkIds.length);

				for (short linkId : linkIds)
					dout.writeShort(linkId);
			}

			linkIds = nodes[i].getToLinkIds();

			if (linkIds == null) {
				dout.writeByte((short) 0);
			} else {
				dout.writeByte(linkIds.length);

				for (short toLinkId : linkIds)
					dout.writeShort(toLinkId);
			}

			// The station list must be non-null, unlike the two link lists; linkIds is only reused
			// as a holder here.
			linkIds = nodes[i].getStationIds();
			dout.writeByte(linkIds.length);

			for (short stationId : linkIds)
				dout.writeShort(stationId);
		}
	}

	// NodeManager 파일을 읽어 메모리로 loading한다.
	@Override
	public void load(InputStream is){
		DataInputStream din = null;

		try{
			din = new DataInputStream(new BufferedInputStream(is));
			this.nodes = new Node[din.readShort()];
			for(int i=0; i<this.nodes.length; i++) {
				this.nodes[i] = new Node();
				this.nodes[i].setId(din.readShort());
				// Counts are read as signed bytes, so each list must hold at most 127 ids.
				short[] fromLinkIds = new short[din.readByte()];
				for(int j=0; j<fromLinkIds.length; j++) {
					fromLinkIds[j] = din.readShort();
				}
				this.nodes[i].setFromLinkIds(fromLinkIds.length == 0 ? null : fromLinkIds);
				short[] toLinkIds = new short[din.readByte()];
				for(int j=0; j<toLinkIds.length; j++) {
					toLinkIds[j] = din.readShort();
				}
				this.nodes[i].setToLinkIds(toLinkIds.length == 0 ? null : toLinkIds);
				short[] stationIds = new short[din.readByte()];
				for(int j=0; j<stationIds.length; j++) {
					stationIds[j] = din.readShort();
				}
				// Unlike the link lists, an empty station list stays a zero-length array.
				this.nodes[i].setStationIds(stationIds);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
