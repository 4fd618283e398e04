-- this machine's loopback addresses, IPv4 and IPv6, belong to court 0000
INSERT INTO dbo.T_XT_IP (IP, FYDM) VALUES ('127\..*|\[?(0:0:0:0:0:0:0:1|::1)\]?', '0000');
-- court 0000's SSO service
INSERT INTO dbo.T_XT_XM (XMLX, IP, PORT, GCMC, FYDM) VALUES (8, 'localhost', 8088, 'xtpt', '0000');
